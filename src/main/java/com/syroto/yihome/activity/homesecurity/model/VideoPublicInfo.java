/*
 * Serializable record of a public video entry: an index plus the video id, name and open flag, all
 * strings.
 */
package com.syroto.yihome.activity.homesecurity.model;

import java.io.Serializable;

	/**
	 * 后台查询返回的对象
	 * 
	 */
public class VideoPublicInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    
    /**
     * 索引
     * type：String
     */
    private String idx;

    /**
     * The idx accessors sit before the other field declarations; where fields are declared in the
     * source does not change behavior here.
     */
    public String getIdx() {
		return idx;
	}

	public void setIdx(String idx) {
		this.idx = idx;
	}

	/**
     * 视频-图片编号
     * type：String
     */
    private String PublicVideoId;
    
    /**
     * 视频-图片名称
     * type：String
     */
    private String VideoName;
    
    /**
     * 是否开放
     * type：String
     */
    private String FlagOpen;

	public String getPublicVideoId() {
		return PublicVideoId;
	}

	public void setPublicVideoId(String publicVideoId) {
		PublicVideoId = publicVideoId;
	}

	public String getVideoName() {
		return VideoName;
	}

	public void setVideoName(String videoName) {
		VideoName = videoName;
	}

	public String getFlagOpen() {
		return FlagOpen;
	}

	public void setFlagOpen(String flagOpen) {
		FlagOpen = flagOpen;
	}

	/**
	 * Static accessor that returns the constant serialVersionUID, 1L.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
    
    
}

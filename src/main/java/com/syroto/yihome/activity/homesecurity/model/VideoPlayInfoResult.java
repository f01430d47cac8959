/*
 * Serializable result holding a state and a message, the camerartsp string, a video name, an app
 * URL and a list of VideoPlayInfo entries.
 */
package com.syroto.yihome.activity.homesecurity.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 后台查询返回的对象
 * 
 */
public class VideoPlayInfoResult implements Serializable{
    private static final long serialVersionUID = 1L;
    
    private String state;
    
    private String msg;
    
    private String camerartsp;
    
    /**
     * adinfo starts as an empty ArrayList, so getAdinfo returns non-null unless setAdinfo has
     * stored null. Serializing this object also requires every element to be Serializable.
     */
    private List<VideoPlayInfo> adinfo=new ArrayList<VideoPlayInfo>();
    
    /**
     * 监控视频名称
     */
    private String videoname;
    
    private String appurl;
    
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getCamerartsp() {
		return camerartsp;
	}
	public void setCamerartsp(String camerartsp) {
		this.camerartsp = camerartsp;
	}
	public List<VideoPlayInfo> getAdinfo() {
		return adinfo;
	}
	public void setAdinfo(List<VideoPlayInfo> adinfo) {
		this.adinfo = adinfo;
	}
	public String getVideoname() {
		return videoname;
	}
	public void setVideoname(String videoname) {
		this.videoname = videoname;
	}
	public String getAppurl() {
		return appurl;
	}
	public void setAppurl(String appurl) {
		this.appurl = appurl;
	}
	/**
	 * Returns the fixed serialVersionUID, 1L.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
    
}

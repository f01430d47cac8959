/*
 * Serializable camera row, so CxzsActivity can pass it in an Intent extra. rtsp and pic start as
 * empty strings rather than null.
 */
package com.syroto.yihome.activity.localinfo.model;

import java.io.Serializable;

/**
 * 城市交通摄像头：名称、路段、视频流地址、广告图和广告链接
 */
public class VideoPlayInfo implements Serializable {

	private String cameraName;
	private String roadName;
	private String rtsp = "";
	private String pic = "";
	private String link;

	public String getCameraName() {
		return cameraName;
	}

	public String getRoadName() {
		return roadName;
	}

	public String getRtsp() {
		return rtsp;
	}

	public String getPic() {
		return pic;
	}

	public String getLink() {
		return link;
	}
}

/*
 * Response envelope whose rows are the camera entries. rows may be null, which CxzsActivity checks
 * before use.
 */
package com.syroto.yihome.activity.localinfo.model;

import com.syroto.yihome.http.model.BaseInfo;

import java.util.List;

/**
 * 城市交通摄像头列表
 */
public class VideoPlayInfoList extends BaseInfo {

	private List<VideoPlayInfo> rows;

	public List<VideoPlayInfo> getRows() {
		return rows;
	}
}

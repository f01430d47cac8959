/*
 * Carries a picture's access URL and file key, with a nested data field of the same type.
 */
package com.syroto.yihome.activity.index.witpark.http.moble;

import com.syroto.yihome.http.model.BaseInfo;

public	class WitParkManagerCarAddPictureInfo extends BaseInfo{

	private static final long serialVersionUID = 1L;

	private String	accessUrl;
	private String	fileKey;
	/**
	 * Same type as its holder, so the URL and key may be found on getData() or on the object
	 * itself, depending on which level was filled.
	 */
	private WitParkManagerCarAddPictureInfo data;
	public String getAccessUrl() {
		return accessUrl;
	}
	public void setAccessUrl(String accessUrl) {
		this.accessUrl = accessUrl;
	}
	public String getFileKey() {
		return fileKey;
	}
	public void setFileKey(String fileKey) {
		this.fileKey = fileKey;
	}
	public WitParkManagerCarAddPictureInfo getData() {
		return data;
	}
	public void setData(WitParkManagerCarAddPictureInfo data) {
		this.data = data;
	}

}

/*
 * Serializable version-check result: the latest version, download URL, minimum usable version, and
 * upgrade notice text and picture. picWidth and picHeight start as empty strings rather than null.
 */
package com.syroto.yihome.activity.main.model;

import java.io.Serializable;

/**
 * 版本信息
 */
public class SysInfo implements Serializable {

	// 1 提示升级
	private String isShowTip;
	// 1 强制升级
	private String isForceUpgrade;
	// 升级公告图片
	private String contentPic;
	private String versionNum;
	private String downloadUrl;
	// 最低可用版本
	private String minVersionNum;
	// 升级公告
	private String description;
	private String picWidth = "";
	private String picHeight = "";

	public String getIsShowTip() {
		return isShowTip;
	}

	public String getIsForceUpgrade() {
		return isForceUpgrade;
	}

	public String getContentPic() {
		return contentPic;
	}

	public String getVersionNum() {
		return versionNum;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getMinVersionNum() {
		return minVersionNum;
	}

	public String getDescription() {
		return description;
	}

	public String getPicWidth() {
		return picWidth;
	}

	public String getPicHeight() {
		return picHeight;
	}
}

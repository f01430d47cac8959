/*
 * Read-only record of one user a camera is shared with. It is Serializable, so it can travel in an
 * Intent extra, and all three fields are strings.
 */
package com.syroto.yihome.activity.homesecurity.model;

import java.io.Serializable;

/**
 * 监控分享的用户
 */
public class ShareInfo implements Serializable {
	private String userId;
	private String nickName;
	// 是否允许观看："1" 允许
	private String videoPlay;

	public String getUserId() {
		return userId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getVideoPlay() {
		return videoPlay;
	}
}

/*
 * Holds a push message taken from the message centre's custom parameter: type key, title, content,
 * a notification flag kept as a string, the class name of the page to open, and a PushInfo
 * payload.
 */
package com.cn.yitongbaitong.activity;

/**
 * 推送消息（消息中心 customParam 的内容）
 */
public class Push {

	// 推送的消息类型
	private String typeKey;
	private String content;
	private String title;
	// 1 为通知栏提示，0 为否
	private String isNotification;
	// 要打开的页面（类全名）
	private String androidClass;
	private PushInfo data;

	public String getTypeKey() {
		return typeKey;
	}

	public String getContent() {
		return content;
	}

	public String getTitle() {
		return title;
	}

	public String getIsNotification() {
		return isNotification;
	}

	public String getAndroidClass() {
		return androidClass;
	}

	public PushInfo getData() {
		return data;
	}
}

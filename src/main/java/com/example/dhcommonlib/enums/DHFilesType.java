/*
 * Enumerates two local file kinds: captured image and recorded video.
 */
package com.example.dhcommonlib.enums;

/**
 * 本地文件类型：抓图、录像
 */
public enum DHFilesType {
	DHImage, DHVideo
}

/*
 * Lists pan, tilt, zoom and stop commands for a camera head.
 */
package com.syroto.yihome.activity.homesecurity;

/**
 * 云台操作
 */
public enum Cloud {
	up, down, left, right, leftUp, leftDown, rightUp, RightDown, zoomin, zoomout, stop
}

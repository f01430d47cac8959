// Stand-in for the Lechange Open SDK (com.lorreno.opensdk): the play window's event callbacks, empty by default.
package com.lorreno.opensdk.listener;

public abstract class LCOpenSDK_EventListener {
	public enum Direction {
		Up, Down, Left, Right, Left_up, Left_down, Right_up, Right_down
	}

	public enum ZoomType {
		ZOOM_IN, ZOOM_OUT
	}

	public void onPlayerResult(int index, String code, int type) {
	}

	public void onPlayBegan(int index) {
	}

	public void onPlayFinished(int index) {
	}

	public void onWindowLongPressBegin(int index, Direction dir, float dx, float dy) {
	}

	public void onWindowLongPressEnd(int index) {
	}

	public void onZooming(int index, float dScale) {
	}

	public void onZoomEnd(int index, ZoomType zoom) {
	}

	public boolean onSlipBegin(int index, Direction dir, float dx, float dy) {
		return false;
	}

	public void onSlipping(int index, Direction dir, float prex, float prey, float dx, float dy) {
	}

	public void onSlipEnd(int index, Direction dir, float dx, float dy) {
	}
}

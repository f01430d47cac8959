// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): an icon for the map, kept as its drawable resource id.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

	private final int resId;
	private boolean recycled;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}

	public int getResId() {
		return resId;
	}

	public void recycle() {
		recycled = true;
	}

	public boolean isRecycled() {
		return recycled;
	}
}

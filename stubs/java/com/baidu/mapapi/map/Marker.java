// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): a marker the code put on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

	private final LatLng position;
	private final BitmapDescriptor icon;
	private final int zIndex;

	Marker(MarkerOptions o) {
		position = o.position;
		icon = o.icon;
		zIndex = o.zIndex;
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public int getZIndex() {
		return zIndex;
	}
}

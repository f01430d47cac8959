// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): a line the code drew on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {

	private final List<LatLng> points;
	private final int width;
	private final int color;

	Polyline(PolylineOptions o) {
		points = o.points;
		width = o.width;
		color = o.color;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public int getWidth() {
		return width;
	}

	public int getColor() {
		return color;
	}
}

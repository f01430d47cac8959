// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): asks for a Polyline (at least 2 points, as the SDK demands).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {

	List<LatLng> points;
	int width = 5;
	int color = 0xFF000000;

	public PolylineOptions width(int width) {
		this.width = width;
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions points(List<LatLng> points) {
		if (points == null || points.size() < 2) {
			throw new IllegalArgumentException("points count can not less than 2");
		}
		this.points = new ArrayList<LatLng>(points);
		return this;
	}

	@Override
	Overlay newOverlay() {
		if (points == null) {
			throw new IllegalStateException("when you add polyline, you must at least supply 2 points");
		}
		return new Polyline(this);
	}
}

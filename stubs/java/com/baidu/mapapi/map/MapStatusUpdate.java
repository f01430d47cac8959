// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): a change of centre and/or zoom (zoom kept within 3..21 as the SDK does).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

	private final LatLng target;
	private final float zoom;

	MapStatusUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	MapStatus applyTo(MapStatus s) {
		return new MapStatus(target != null ? target : s.target, Float.isNaN(zoom) ? s.zoom : Math.max(3f, Math.min(21f, zoom)));
	}
}

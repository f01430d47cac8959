// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): keeps the map state, overlays and my-location data the code sets (getters to inspect them).
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private MapStatus status = new MapStatus(null, 12f);
	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled;
	private boolean trafficEnabled;
	private MyLocationData locationData;
	private MyLocationConfiguration locationConfiguration;
	private OnMarkerClickListener markerClickListener;
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	BaiduMap() {
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.applyTo(status);
	}

	public void animateMapStatus(MapStatusUpdate update) {
		// Applies the update at once, the same as setMapStatus, whereas the SDK animates the map
		// towards the new status.
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public int getMapType() {
		return mapType;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		locationConfiguration = configuration;
	}

	public MyLocationConfiguration getLocationConfigeration() {
		return locationConfiguration;
	}

	public boolean isTrafficEnabled() {
		return trafficEnabled;
	}

	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
	}

	public void clear() {
		overlays.clear();
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		overlays.add(overlay);
		return overlay;
	}

	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(overlays);
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	// 模拟用户点中一个标记
	public boolean clickMarker(Marker marker) {
		return markerClickListener != null && overlays.contains(marker) && markerClickListener.onMarkerClick(marker);
	}
}

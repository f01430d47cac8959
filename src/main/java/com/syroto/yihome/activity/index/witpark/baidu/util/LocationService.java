/*
 * Wraps one LocationClient and fans each location result out to a list of listeners. The
 * constructor applies the default option for the given scan interval and registers a single
 * internal listener that forwards to every entry in listeners. registerListener and
 * unregisterListener edit that list, and start and stop drive the client.
 */
package com.syroto.yihome.activity.index.witpark.baidu.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 定位服务：包装 LocationClient，把每次定位结果转给已注册的监听
 */
public class LocationService {
	private LocationClient client;
	/**
	 * Copy-on-write, so listeners can be added or removed while a result is being dispatched
	 * without a ConcurrentModificationException. A dispatch loop sees the snapshot taken when it
	 * began.
	 */
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();

	/**
	 * @param scanSpan 定位间隔（毫秒），0为只定位一次
	 */
	public LocationService(Context context, int scanSpan) {
		client = new LocationClient(context);
		client.setLocOption(getDefaultLocationClientOption(scanSpan));
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				for (BDLocationListener listener : listeners) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	/** 默认参数：打开GPS，百度经纬度坐标（bd09ll） */
	public LocationClientOption getDefaultLocationClientOption(int scanSpan) {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(scanSpan);
		return option;
	}

	public void setLocationOption(LocationClientOption option) {
		client.setLocOption(option);
	}

	public void registerListener(BDLocationListener listener) {
		// Null and already-registered listeners are ignored, so a listener receives each result at
		// most once.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unregisterListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		client.start();
	}

	public void stop() {
		client.stop();
	}

	public LocationClient getClient() {
		return client;
	}
}

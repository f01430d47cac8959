// Stand-in for the Baidu location SDK (com.baidu.location): no positioning device here; a started client reports the position given to setPosition (none until then).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static final List<LocationClient> STARTED = new ArrayList<LocationClient>();
	private static BDLocation position;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;

	/**
	 * The context is ignored; this stub has no positioning service behind it, unlike the SDK's
	 * client.
	 */
	public LocationClient(Context context) {
	}

	// 设定设备所在的位置（测试/演示用），已启动的客户端随即上报
	public static void setPosition(BDLocation location) {
		position = location;
		for (LocationClient c : new ArrayList<LocationClient>(STARTED)) {
			c.report();
		}
	}

	// 坐标原样交回（此处不做坐标系换算）
	public static BDLocation getBDLocationInCoorType(BDLocation location, String coorType) {
		// Returns a copy with the same coordinates and ignores coorType, whereas the SDK converts
		// the location into the requested coordinate system.
		return location == null ? null : new BDLocation(location);
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public LocationClientOption getLocOption() {
		return option;
	}

	public boolean isStarted() {
		return STARTED.contains(this);
	}

	public void start() {
		if (!isStarted()) {
			STARTED.add(this);
		}
		report();
	}

	public void stop() {
		STARTED.remove(this);
	}

	public int requestLocation() {
		if (!isStarted()) {
			return 1;
		}
		report();
		return 0;
	}

	private void report() {
		final BDLocation at = position;
		if (at == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					if (isStarted() && listeners.contains(l)) {
						l.onReceiveLocation(new BDLocation(at));
					}
				}
			}
		});
	}
}

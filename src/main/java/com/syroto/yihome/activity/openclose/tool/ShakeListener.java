/*
 * Reports a shake when the accelerometer reading changes fast enough. start registers for sensor
 * events, and each event that arrives at least 70 ms after the last accepted one is compared with
 * the previous reading. stop unregisters. The threshold is read once, in the constructor.
 */
package com.syroto.yihome.activity.openclose.tool;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇监听：加速度变化速度超过阈值时回调。
 * 阈值取自设置界面（kmgm_set_up / sensitivity：1 高，2 中（默认），3 低）。
 */
public class ShakeListener implements SensorEventListener {

	private static final int UPDATE_INTERVAL = 70;// 两次检测的间隔（毫秒）

	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	private int speedThreshold;
	private float lastX, lastY, lastZ;
	private long lastUpdateTime;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		String sensitivity = context.getSharedPreferences("kmgm_set_up", Context.MODE_PRIVATE).getString("sensitivity", "2");
		// Any stored value other than 1 or 3 falls back to the middle threshold of 3000.
		speedThreshold = "1".equals(sensitivity) ? 2000 : "3".equals(sensitivity) ? 4500 : 3000;
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	public void start() {
		Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			// Resetting the time marks the next sample as the first, so a reading left from an
			// earlier session is never compared.
			lastUpdateTime = 0;
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long now = System.currentTimeMillis();
		long interval = now - lastUpdateTime;
		if (interval < UPDATE_INTERVAL) {
			return;
		}
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// The first sample only seeds lastX, lastY and lastZ, because its interval is measured
		// from time 0.
		boolean first = lastUpdateTime == 0;
		float dx = x - lastX, dy = y - lastY, dz = z - lastZ;
		lastUpdateTime = now;
		lastX = x;
		lastY = y;
		lastZ = z;
		// Change per millisecond, times 10000. A change of 3 over 100 ms gives 300, below every
		// threshold, while a change of 30 over 100 ms gives 3000.
		double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
		if (!first && speed >= speedThreshold && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public interface OnShakeListener {
		void onShake();
	}
}

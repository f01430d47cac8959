/*
 * Draws falling red packets on a transparent SurfaceView from its own thread, and turns a tap on a
 * packet into an onSetVG callback. start launches a loop that moves the packets in step and paints
 * them in draw, then sleeps 30 ms. The packet list is shared by the loop thread and touch
 * handling, so step, hit and the drawing loop lock on the view. stop, or destruction of the
 * surface, clears running and the loop ends.
 */
package com.syroto.yihome.activity.openclose.tool.hred.meteorshower;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.syroto.yihome.activity.openclose.activity.IndexHRedY;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 红包雨：红包从上方斜着落下，点中一个即回调 onSetVG（去抢红包）
 */
public class MeteorShowerSurface extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	/**
	 * Static, so every instance shares one listener, which stays in place until it is replaced.
	 */
	private static IndexHRedY.OnIndexHRedY onIndexHRedY;

	private final List<float[]> packets = new ArrayList<float[]>();// 每个红包：x、y、速度
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Random random = new Random();
	private final float size;// 红包高度，宽为 3/4
	/**
	 * volatile so the loop thread sees a stop() made on the UI thread.
	 */
	private volatile boolean running;

	public MeteorShowerSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 48 dp converted to pixels.
		size = 48 * getResources().getDisplayMetrics().density;
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSPARENT);
		getHolder().addCallback(this);
	}

	public static void setOnIndexHRedY(IndexHRedY.OnIndexHRedY listener) {
		onIndexHRedY = listener;
	}

	public void start() {
		// The flag keeps a second loop thread from starting while one is running.
		if (!running) {
			running = true;
			new Thread(this, "MeteorShower").start();
		}
	}

	public void stop() {
		running = false;
	}

	@Override
	public void run() {
		while (running) {
			step();
			draw();
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private synchronized void step() {
		int w = getWidth(), h = getHeight();
		// Adds a packet on about one frame in eight, with at most 12 alive, starting one packet
		// height above the top edge. Its speed is between size/8 and size/8 + size/6 pixels per
		// frame.
		if (w > 0 && packets.size() < 12 && random.nextInt(8) == 0) {
			packets.add(new float[]{random.nextFloat() * w, -size, size / 8 + random.nextFloat() * size / 6});
		}
		for (Iterator<float[]> it = packets.iterator(); it.hasNext(); ) {
			float[] p = it.next();
			// Each frame moves a packet left by a third of its speed and down by its full speed;
			// packets below the bottom edge are dropped.
			p[0] -= p[2] / 3;
			p[1] += p[2];
			if (p[1] > h) {
				it.remove();
			}
		}
	}

	private void draw() {
		Canvas canvas = getHolder().lockCanvas();
		if (canvas == null) {
			return;
		}
		try {
			// Clears the surface to transparent before each frame so moved packets leave no trail.
			canvas.drawColor(0, PorterDuff.Mode.CLEAR);
			synchronized (this) {
				for (float[] p : packets) {
					paint.setColor(0xFFE53935);
					canvas.drawRoundRect(p[0], p[1], p[0] + size * 0.75f, p[1] + size, 8, 8, paint);
					paint.setColor(0xFFFFC107);
					canvas.drawCircle(p[0] + size * 0.375f, p[1] + size * 0.45f, size / 6, paint);
				}
			}
		} finally {
			// Posted in finally so the canvas is always unlocked, even if drawing throws.
			getHolder().unlockCanvasAndPost(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a press that lands on a packet while the loop runs is consumed; any other touch
		// goes to the default handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN && running && hit(event.getX(), event.getY())) {
			if (onIndexHRedY != null) {
				onIndexHRedY.onSetVG();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** 点中的红包被拿走 */
	private synchronized boolean hit(float x, float y) {
		for (Iterator<float[]> it = packets.iterator(); it.hasNext(); ) {
			float[] p = it.next();
			// The hit box is the packet rectangle, 0.75·size wide and size tall, measured from its
			// top-left corner.
			if (x >= p[0] && x <= p[0] + size * 0.75f && y >= p[1] && y <= p[1] + size) {
				it.remove();
				return true;
			}
		}
		return false;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stop();
	}
}

/*
 * Runs open-door requests strictly one at a time on a single background thread. getQueue lazily
 * creates the one shared instance, and its constructor starts the worker. accept puts a request on
 * an unbounded queue; the worker takes it, asks the Bluetooth service to connect to the request's
 * address, then blocks until notifyTakeNext is called. Whatever handles the connection outcome
 * must call notifyTakeNext once per request, or every later request stays queued.
 */
package com.dalretec.miaodou.sdk.core.bluetooth.BtCommandQueue;

import com.dalretec.miaodou.sdk.common.util.Logger;
import com.dalretec.miaodou.sdk.core.bluetooth.MDBluetoothManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 为开门操作分配一个指定的队列
 */
public class OpenDoorQueue {
    private static final String tag = OpenDoorQueue.class.getName();
	private static OpenDoorQueue instance = null;
    OpenDoorThread openDoorThread = null;
	private OpenDoorQueue()
	{
		initOpenDoorQueue();
	}
	/**
	 * Synchronized so two first callers cannot each build an instance and start two worker
	 * threads.
	 */
	public static synchronized OpenDoorQueue getQueue()
	{
		if(null == instance)
		{
			
			instance = new OpenDoorQueue();
		}
		return instance;
	}
	/**
	 * 初始化一个单线程
	 */
	private void initOpenDoorQueue()
	{
		//new 线程并执行
	    openDoorThread = new OpenDoorThread();
		new Thread(openDoorThread,"OpenDoorQueue").start();
		Logger.LOGI(tag, "开门修改为单线程，启动完成...");
	}
	/**
	 * 对外暴露队列采集接口
	 * @param openDoorPair
	 */
	public void accept(OpenDoorPair openDoorPair) {
		openDoorThread.accept(openDoorPair);
	}
	public void notifyTakeNext() {
		openDoorThread.notifyTakeNext();
    }
	private class OpenDoorThread implements Runnable {
		private volatile boolean ready = false;
        private BlockingQueue<OpenDoorPair> requestQueue = null;
		private volatile boolean stopped = false;
		private String tag = OpenDoorThread.class.getSimpleName();

		public OpenDoorThread() {
			requestQueue = new LinkedBlockingQueue<OpenDoorPair>();
			Logger.LOGI(tag, "Open door thread inited...");
		}

		public void stop() {
			stopped = true;
		}

		public void accept(OpenDoorPair request) {
			requestQueue.add(request);
			Logger.LOGI(tag, "Get new requirement and queue size is  ：" + requestQueue.size());
		}

		@Override
		public void run() {
			try {
				try {
					// The stop flag is only checked between requests, so a thread blocked in take
					// keeps waiting until a request arrives or it is interrupted.
					while (!stopped) {
						OpenDoorPair request = requestQueue.take();
						try {
							processRequest(request);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (InterruptedException e) {
					Logger.LOGI(tag, "SMUpServer thread was interrupted.  This occurs when close() is called");
				}
			} finally {
			}
            Logger.LOGI(tag, "SMUpServer is exiting");
		}

		private void processRequest(OpenDoorPair request) {
            // Cleared before connect so a notifyTakeNext that fires while connect is still running
            // is kept and ends the wait at once, while one that came before this request is
            // discarded.
            ready = false;
			MDBluetoothManager.getInstance(null).getBluetoothService().connect(request.getAddress(),request);
			// 等待当前请求处理完成后再取下一个
			synchronized (this) {
				while (!ready) {
					try {
						// An interrupt here is swallowed and the loop waits again, so only ready
						// ends the wait.
						wait();
					} catch (InterruptedException e) {
					}
				}
			}
			Logger.LOGI(tag, "Ready to get next request..");
		}

		public void notifyTakeNext() {
            synchronized (this) {
                ready = true;
                notifyAll();
            }
		}
	}

}

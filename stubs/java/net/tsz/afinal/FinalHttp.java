// Small replacement for afinal's FinalHttp (net.tsz.afinal): downloads a file on a background thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import com.syroto.yihome.http.ServerUrl;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {

	// 下载到 target，resume 为真且文件已有内容时断点续传；回调在主线程
	public HttpHandler<File> download(final String url, final String target, final boolean resume, final AjaxCallBack<File> callBack) {
		final HttpHandler<File> handler = new HttpHandler<File>();
		final Handler main = new Handler(Looper.getMainLooper());
		final File file = new File(target);
		new Thread(new Runnable() {
			void post(final int what, final long a, final long b, final Throwable t, final int code) {
				main.post(new Runnable() {
					public void run() {
						if (handler.isStop() || callBack == null) {
							return;
						}
						if (what == 0) {
							callBack.onStart();
						} else if (what == 1) {
							callBack.onLoading(a, b);
						} else if (what == 2) {
							callBack.onSuccess(file);
						} else {
							callBack.onFailure(t, code, String.valueOf(t.getMessage()));
						}
					}
				});
			}

			public void run() {
				post(0, 0, 0, null, 0);
				HttpURLConnection conn = null;
				int code = 0;
				try {
					long have = resume && file.exists() ? file.length() : 0;
					// The URL goes through ServerUrl.map before it is opened, which afinal's
					// FinalHttp does not do.
					conn = (HttpURLConnection) new URL(ServerUrl.map(url)).openConnection();
					if (have > 0) {
						conn.setRequestProperty("Range", "bytes=" + have + "-");
					}
					code = conn.getResponseCode();
					if (code >= 300) {
						throw new java.io.IOException("HTTP " + code + " " + conn.getResponseMessage());
					}
					if (code != 206) {
						have = 0;
					}
					long length = conn.getContentLengthLong();
					long total = length < 0 ? -1 : length + have;
					long current = have;
					long last = 0;
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file, have > 0);
					try {
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) != -1) {
							if (handler.isStop()) {
								return;
							}
							out.write(buf, 0, n);
							current += n;
							long now = System.currentTimeMillis();
							// Progress goes out at most once a second whatever the callback sets,
							// while afinal calls onLoading only when the callback's progress flag
							// is on and at the callback's own rate.
							if (now - last >= 1000) {
								last = now;
								post(1, total, current, null, 0);
							}
						}
					} finally {
						out.close();
						in.close();
					}
					post(1, total, current, null, 0);
					post(2, 0, 0, null, 0);
				} catch (Exception e) {
					post(3, 0, 0, e, code);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}, "FinalHttp-download").start();
		return handler;
	}
}

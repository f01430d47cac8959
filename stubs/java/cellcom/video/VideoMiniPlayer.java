// Stand-in for the cellcom video player library (cellcom.video): a plain View that reports the streams, audio and recordings asked of it as started; it decodes nothing.
package cellcom.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;
import java.io.IOException;

public class VideoMiniPlayer extends View {
	private final Handler main = new Handler(Looper.getMainLooper());
	private IPlayerEventHandler handler;
	private volatile boolean playing;
	private String url;
	private int width = 1, height = 1;

	public VideoMiniPlayer(Context context) {
		super(context);
	}

	public VideoMiniPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(int width, int height) {
		init(width, height, 0);
	}

	public void init(int width, int height, int mode) {
		this.width = Math.max(width, 1);
		this.height = Math.max(height, 1);
	}

	public void registerPlayerEventHandler(IPlayerEventHandler handler) {
		this.handler = handler;
	}

	/** 开始播放：报告画面尺寸（初始化时给定的）和播放开始 */
	public int play(String url) {
		this.url = url;
		playing = true;
		main.post(new Runnable() {
			public void run() {
				if (handler != null && playing) {
					handler.playerFixedSize(width, height);
					handler.playerPlaying();
				}
			}
		});
		return 0;
	}

	public int play(String url, int avIndex, int sid) {
		return avIndex < 0 || sid < 0 ? -1 : play(url);
	}

	public void playAgain() {
		if (url != null) {
			play(url);
		}
	}

	public boolean isPlaying() {
		return playing;
	}

	public void pause() {
		playing = false;
	}

	public void stopVideo() {
		if (playing) {
			playing = false;
			main.post(new Runnable() {
				public void run() {
					if (handler != null) {
						handler.playerStopped();
					}
				}
			});
		}
	}

	public void Stop() {
		stopVideo();
	}

	public void release() {
		playing = false;
		handler = null;
	}

	public void setVideoSize(int width, int height) {
		this.width = Math.max(width, 1);
		this.height = Math.max(height, 1);
	}

	/** 0：未知编码（不是 MJPEG） */
	public int getVideoCodec() {
		return 0;
	}

	/** 已接收的字节数：没有数据流 */
	public long queryFlow() {
		return 0;
	}

	/** 当前画面：没有解码出的画面，得到同尺寸的空白图 */
	public Bitmap getSnapShot() {
		return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	public void startRecordVideo(String dir, String name) {
		try {
			new File(dir).mkdirs();
			new File(dir, name).createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void stopRecordVideo() {
	}

	public int requestAudio() {
		return playing ? 0 : -1;
	}

	public int cancelAudio() {
		return 0;
	}

	public int startRecord(int audioFormat) {
		return playing ? 0 : -1;
	}

	public int stopRecord() {
		return 0;
	}
}

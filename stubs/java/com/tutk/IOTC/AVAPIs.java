// Stand-in for the TUTK AV SDK (com.tutk.IOTC): plays the cameras themselves, each with its own state, and answers the IO controls the app sends.
package com.tutk.IOTC;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 摄像头替身：每个 UID 一台摄像头（IOTCAPIs 的会话指向它），记着密码、画质、画面模式（翻转）、移动侦测灵敏度、录像方式和所设的 wifi。
 * 密码：摄像头第一次被连接时记下客户端给的密码。应用给的是摄像头列表数据里的密码（主人添加摄像头时设定的那个），
 * 摄像头本来就看不到后台，替身也不去读后台；此后它只认这个密码，直到用改密码的 IO 控制改掉。
 * 其余状态从出厂值开始：中等画质 3、正常画面 0、移动侦测关 0、不录像 0、没设过 wifi（看到的列表为空）；
 * 音频格式 G.711A(138)；设备信息里的型号、厂商为空；没有录像，事件列表为空。
 * avSendIOCtrl 让摄像头执行请求（设置改状态，查询读状态），回应（类型为请求类型加一，小端字节，布局按应用读的位置）
 * 排进这个通道的队列，avRecvIOCtrl 依次取出。开始/停止视频(511/767)、云台(4097)照做不回应；不认识的请求也不回应，接收时超时。
 */
public class AVAPIs {
	/** AV_ER_WRONG_VIEWACCorPWD：用户名或密码错误 */
	private static final int AV_ER_WRONG_PASSWORD = -20009;
	/** AV_ER_INVALID_SID：会话或通道不存在 */
	private static final int AV_ER_INVALID_SID = -20010;
	/** AV_ER_TIMEOUT：在限定时间内没有收到设备的回应 */
	private static final int AV_ER_TIMEOUT = -20011;
	/** MEDIA_CODEC_AUDIO_G711A */
	private static final int AUDIO_G711A = 138;

	/** UID → 摄像头（测试之间换成新的） */
	private static Map<String, Camera> cameras = new HashMap<String, Camera>();
	/** avIndex → 连到摄像头的通道 */
	private static final Map<Integer, Channel> channels = new HashMap<Integer, Channel>();
	private static int nextAvIndex = 0;

	private static class Camera {
		String password;
		byte quality = 3;
		byte videoMode;
		int sensitivity;
		int recordType;
		byte[] ssid;
		byte wifiMode, wifiEnctype;

		Camera(String password) {
			this.password = password;
		}

		/** 执行一条请求，返回回应的内容；不回应的请求返回 null */
		ByteBuffer answer(int type, ByteBuffer req) {
			switch (type) {
			case 800: // 设置画质：通道(4) + 画质(1)；回应 结果(4) + 保留(4)
				quality = req.get(4);
				return out(8);
			case 802: // 画质：通道(4) + 画质(1) + 保留(3)
				return out(8).putInt(req.getInt(0)).put(quality);
			case 810: // 音频格式：通道(4) + 格式(4) + 保留(4)
				return out(12).putInt(req.getInt(0)).putInt(AUDIO_G711A);
			case 816: // 设备信息：型号(16) + 厂商(16) + 版本、通道、SD卡总量、余量(各4) + 保留(8)
				return out(56);
			case 784: // 设置录像方式：通道(4) + 方式(4)
				recordType = req.getInt(4);
				return out(8);
			case 786: // 录像方式：通道(4) + 方式(4) + 保留(4)
				return out(12).putInt(req.getInt(0)).putInt(recordType);
			case 804: // 设置移动侦测灵敏度（0 为关）：通道(4) + 灵敏度(4)
				sensitivity = req.getInt(4);
				return out(8);
			case 806: // 移动侦测：通道(4) + 灵敏度(4)
				return out(8).putInt(req.getInt(0)).putInt(sensitivity);
			case 818: // 改密码：旧密码(32) + 新密码(32)；旧密码不对时结果为 -1
				if (!password.equals(text(req.array(), 0))) {
					return out(8).putInt(-1);
				}
				password = text(req.array(), 32);
				return out(8);
			case 880: // 设置画面模式：通道(4) + 模式(1)；回应 通道(4) + 结果(1) + 保留(3)
				videoMode = req.get(4);
				return out(8).putInt(req.getInt(0));
			case 882: // 画面模式：通道(4) + 模式(1) + 保留(3)
				return out(8).putInt(req.getInt(0)).put(videoMode);
			case 832: // 看到的 wifi：个数(4) + 每个 名称(32)、模式、加密、信号、状态(各1)；所设的那个已连上(状态 1)
				return ssid == null ? out(4) : out(40).putInt(1).put(ssid).put(wifiMode).put(wifiEnctype).put((byte) 100).put((byte) 1);
			case 834: // 设置 wifi：名称(32) + 密码(32) + 模式(1) + 加密方式(1)
				ssid = Arrays.copyOf(req.array(), 32);
				wifiMode = req.get(64);
				wifiEnctype = req.get(65);
				return out(8);
			case 792: // 事件列表：通道(4) + 总数(4) + 序号(1) + 结束标志(1) + 个数(1) + 保留(1)
				return out(12).putInt(req.getInt(0)).putInt(0).put((byte) 0).put((byte) 1);
			default:
				return null;
			}
		}
	}

	/** 一个通道：它连着的摄像头和还没取走的回应 */
	private static class Channel {
		final Camera camera;
		final ArrayDeque<Integer> types = new ArrayDeque<Integer>();
		final ArrayDeque<byte[]> replies = new ArrayDeque<byte[]>();

		Channel(Camera camera) {
			this.camera = camera;
		}
	}

	private static ByteBuffer out(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	/** 从 off 起 32 字节、以 0 结尾的字符串 */
	private static String text(byte[] b, int off) {
		int len = 0;
		while (len < 32 && b[off + len] != 0) {
			len++;
		}
		return new String(b, off, len);
	}

	public static int avInitialize(int maxChannels) {
		return maxChannels;
	}

	public static synchronized int avDeInitialize() {
		channels.clear();
		AVAPIs.class.notifyAll();
		return 0;
	}

	/**
	 * Does nothing; in the SDK this call makes an avClientStart that is still waiting on that
	 * session and channel give up.
	 */
	public static void avClientExit(int sid, int channel) {
	}

	/** 连上会话所指的摄像头，返回 avIndex；没见过的摄像头记下这个密码，见过的密码不对时拒绝 */
	public static synchronized int avClientStart(int sid, String user, String password, long timeout, long[] servType, int channel) {
		// user, timeout and channel are ignored, and servType is never written, whereas the SDK
		// waits up to timeout seconds for the device and fills servType[0] with the device's
		// service type.
		String uid = IOTCAPIs.sessions.get(sid);
		if (uid == null) {
			return AV_ER_INVALID_SID;
		}
		Camera camera = cameras.get(uid);
		if (camera == null) {
			camera = new Camera(password);
			cameras.put(uid, camera);
		}
		if (!Objects.equals(camera.password, password)) {
			return AV_ER_WRONG_PASSWORD;
		}
		channels.put(nextAvIndex, new Channel(camera));
		return nextAvIndex++;
	}

	/**
	 * resend is never written, whereas the SDK's avClientStart2 reports in resend[0] whether
	 * resending is enabled.
	 */
	public static int avClientStart2(int sid, String user, String password, long timeout, long[] servType, int channel, int[] resend) {
		return avClientStart(sid, user, password, timeout, servType, channel);
	}

	public static synchronized void avClientStop(int avIndex) {
		channels.remove(avIndex);
		AVAPIs.class.notifyAll();
	}

	/** 摄像头执行请求，有回应时排进通道（回应类型 = 请求类型 + 1） */
	public static synchronized int avSendIOCtrl(int avIndex, int type, byte[] data, int size) {
		Channel channel = channels.get(avIndex);
		if (channel == null) {
			return AV_ER_INVALID_SID;
		}
		ByteBuffer reply = channel.camera.answer(type, ByteBuffer.wrap(Arrays.copyOf(data, size)).order(ByteOrder.LITTLE_ENDIAN));
		if (reply != null) {
			channel.types.add(type + 1);
			channel.replies.add(reply.array());
			AVAPIs.class.notifyAll();
		}
		return 0;
	}

	/**
	 * Does nothing; in the SDK this makes an avSendIOCtrl that is blocked on that channel return.
	 */
	public static int avSendIOCtrlExit(int avIndex) {
		return 0;
	}

	/** 取出通道里最早的回应，返回它的长度；timeout 毫秒内没有回应时返回超时 */
	public static synchronized int avRecvIOCtrl(int avIndex, int[] type, byte[] data, int size, int timeout) {
		long end = System.currentTimeMillis() + timeout;
		Channel channel;
		while ((channel = channels.get(avIndex)) != null && channel.replies.isEmpty() && System.currentTimeMillis() < end) {
			try {
				AVAPIs.class.wait(Math.max(1, end - System.currentTimeMillis()));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return AV_ER_TIMEOUT;
			}
		}
		if (channel == null) {
			return AV_ER_INVALID_SID;
		}
		if (channel.replies.isEmpty()) {
			return AV_ER_TIMEOUT;
		}
		byte[] reply = channel.replies.poll();
		type[0] = channel.types.poll();
		System.arraycopy(reply, 0, data, 0, Math.min(reply.length, size));
		return reply.length;
	}

	public static synchronized int avClientCleanBuf(int avIndex) {
		Channel channel = channels.get(avIndex);
		if (channel == null) {
			return AV_ER_INVALID_SID;
		}
		channel.types.clear();
		channel.replies.clear();
		return 0;
	}
}

/*
 * Builds the byte payloads for device control commands, each from a zeroed little-endian buffer of
 * fixed size. Fields are written in order, and array() returns the whole backing array, so any
 * bytes left unwritten stay zero as reserved padding. Fixed-width text fields go through
 * Arrays.copyOf, which truncates longer input and pads shorter input with zeros.
 */
package com.syroto.yihome.activity.homesecurity.widget;

import com.syroto.yihome.activity.homesecurity.model.STimeDay;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * TUTK AV IO控制命令的数据结构（小端字节序），parseContent 返回发送给设备的字节
 */
public class AVIOTC {
	/**
	 * Fresh buffers are zero-filled, and multi-byte ints are written low byte first.
	 */
	private static ByteBuffer buf(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	/** 只有通道号的请求：通道(4) + 保留(4) */
	private static byte[] channel(int channel) {
		// Example: channel 1 gives 01 00 00 00 followed by four zero bytes.
		return buf(8).putInt(channel).array();
	}

	/** 设置画质：通道(4) + 画质(1) + 保留(3) */
	public static class SMsgAVIoctrlSetStreamCtrlReq {
		public static byte[] parseContent(int channel, byte quality) {
			// Bytes 0–3 hold the channel and byte 4 holds quality. Bytes 5–7 stay zero.
			return buf(8).putInt(channel).put(quality).array();
		}
	}

	public static class SMsgAVIoctrlGetStreamCtrlReq {
		public static byte[] parseContent(int channel) {
			return channel(channel);
		}
	}

	public static class SMsgAVIoctrlGetAudioOutFormatReq {
		public static byte[] parseContent(int channel) {
			return channel(channel);
		}
	}

	/** 录像回放控制：通道(4) + 命令(4) + 参数(4) + 时间(8) + 保留(4) */
	public static class SMsgAVIoctrlPlayRecord {
		public static byte[] parseContent(int channel, int command, int param, long time) {
			// 4+4+4+8 = 20 bytes are written. The last 4 of the 24 stay zero.
			return buf(24).putInt(channel).putInt(command).putInt(param).put(STimeDay.parseContent(time)).array();
		}
	}

	/** 设置wifi：名称(32) + 密码(32) + 模式(1) + 加密方式(1) + 保留(10) */
	public static class SMsgAVIoctrlSetWifiReq {
		public static byte[] parseContent(byte[] ssid, byte[] password, byte mode, byte enctype) {
			// 32+32+1+1 = 66 bytes are written, leaving 10 zero bytes. An ssid longer than 32
			// bytes is cut off.
			return buf(76).put(Arrays.copyOf(ssid, 32)).put(Arrays.copyOf(password, 32)).put(mode).put(enctype).array();
		}
	}

	public static class SMsgAVIoctrlListWifiApReq {
		public static byte[] parseContent() {
			// Four zero bytes, with no fields.
			return new byte[4];
		}
	}

	/** 设置录像方式：通道(4) + 录像方式(4) + 保留(4) */
	public static class SMsgAVIoctrlSetRecordReq {
		public static byte[] parseContent(int channel, int recordType) {
			// Bytes 0–7 hold channel and type, and bytes 8–11 stay zero.
			return buf(12).putInt(channel).putInt(recordType).array();
		}
	}

	public static class SMsgAVIoctrlGetRecordReq {
		public static byte[] parseContent(int channel) {
			return channel(channel);
		}
	}

	/** 设置移动侦测：通道(4) + 灵敏度(4) */
	public static class SMsgAVIoctrlSetMotionDetectReq {
		public static byte[] parseContent(int channel, int sensitivity) {
			return buf(8).putInt(channel).putInt(sensitivity).array();
		}
	}

	public static class SMsgAVIoctrlGetMotionDetectReq {
		public static byte[] parseContent(int channel) {
			return channel(channel);
		}
	}

	/** 修改密码：旧密码(32) + 新密码(32) */
	public static class SMsgAVIoctrlSetPasswdReq {
		public static byte[] parseContent(String oldPassword, String newPassword) {
			// getBytes uses the platform default charset, and truncation to 32 bytes can split a
			// multi-byte character.
			return buf(64).put(Arrays.copyOf(oldPassword.getBytes(), 32)).put(Arrays.copyOf(newPassword.getBytes(), 32)).array();
		}
	}

	/** 云台：控制、速度、预置点、限位、辅助、通道(各1) + 保留(2) */
	public static class SMsgAVIoctrlPtzCmd {
		public static byte[] parseContent(byte control, byte speed, byte point, byte limit, byte aux, byte channel) {
			// Eight bytes in field order, with the last two set to zero.
			return new byte[] { control, speed, point, limit, aux, channel, 0, 0 };
		}
	}

	public static class SMsgAVIoctrlDeviceInfoReq {
		public static byte[] parseContent() {
			return new byte[4];
		}
	}

	public static class SMsgAVIoctrlGetSupportStreamReq {
		public static byte[] parseContent() {
			return new byte[4];
		}
	}

	/** 身份认证：类型(1) + 认证码(32) */
	public static class SMsgAVIoctrlGDTelecomIdentificationReq {
		public static byte[] parseContent(int channel, int type, String code) {
			// One type byte followed by the code padded or cut to 32 bytes, for 33 bytes in all.
			return buf(33).put((byte) type).put(Arrays.copyOf(code.getBytes(), 32)).array();
		}
	}

	/** 设置视频模式：通道(4) + 模式(1) + 保留(3) */
	public static class SMsgAVIoctrlSetVideoModeReq {
		public static byte[] parseContent(int channel, byte mode) {
			return buf(8).putInt(channel).put(mode).array();
		}
	}

	public static class SMsgAVIoctrlGetVideoModeReq {
		public static byte[] parseContent(int channel) {
			return channel(channel);
		}
	}

	/** 查询事件列表：通道(4) + 开始时间(8) + 结束时间(8) + 事件类型(1) + 状态(1) + 保留(2) */
	public static class SMsgAVIoctrlListEventReq {
		public static byte[] parseConent(int channel, long startTime, long endTime, byte event, byte status) {
			// 4+8+8+1+1 = 22 bytes are written, and the 2 trailing bytes stay zero.
			return buf(24).putInt(channel).put(STimeDay.parseContent(startTime)).put(STimeDay.parseContent(endTime)).put(event).put(status).array();
		}
	}
}

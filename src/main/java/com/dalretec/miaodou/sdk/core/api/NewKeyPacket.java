/*
 * Builds encrypted commands for the lock. Each public method passes a command code and its fields
 * to pack, which assembles the plaintext, pads it, encrypts it with the key given at construction
 * and adds a length byte for classic links. The instance holds only the four-character string, the
 * hex key and the link type, so one instance can build many packets.
 */
package com.dalretec.miaodou.sdk.core.api;

import com.dalretec.miaodou.sdk.common.util.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 发往门锁的指令包：明文为 指令码(2) + 随机串(4) + 各字段 的 ASCII，按 16 字节补 0，
 * 用钥匙的 AES 密钥（十六进制）以 AES/ECB 加密。经典蓝牙串口流前加一字节长度，BLE 直接写入。
 * 指令码与应答相同：1A 绑定，1B 绑定状态，1C 开门，1D 查询，1E 断开，1F 延时。
 * 没有密钥（原生库不可用或 ssid 无效）时返回 null。
 */
public class NewKeyPacket {

	private static final String TAG = "NewKeyPacket";

	private final String four;
	private final String aesKey;
	private final boolean ble;

	public NewKeyPacket(String four, String aesKey, boolean ble) {
		this.four = four;
		this.aesKey = aesKey;
		this.ble = ble;
	}

	public byte[] getBindPacket(String id, String phone, String name, String address) {
		return pack("1A", id, phone, name, address);
	}

	public byte[] getBindStatusPacket(int index) {
		return pack("1B", String.valueOf(index));
	}

	public byte[] getOpenPacket(String serverId, String id2, String time, String dataPassword) {
		return pack("1C", serverId, id2, time, dataPassword);
	}

	public byte[] getQueryPacket() {
		return pack("1D");
	}

	public byte[] getDiscPacket() {
		return pack("1E");
	}

	public byte[] getAddTimePacket(String serverId, String id2, String time) {
		return pack("1F", serverId, id2, time);
	}

	private byte[] pack(String cmd, String... fields) {
		// Fewer than 32 hex characters cannot give 16 key bytes, so null is returned.
		if (aesKey == null || aesKey.length() < 32) {
			Logger.LOGE(TAG, "no AES key for packet " + cmd);
			return null;
		}
		StringBuilder sb = new StringBuilder(cmd).append(four);
		for (String f : fields) {
			// A null field adds nothing, so later fields move up rather than leaving a gap.
			sb.append(f == null ? "" : f);
		}
		try {
			byte[] plain = sb.toString().getBytes("US-ASCII");
			// Zero-pads to the next multiple of 16, e.g. 21 bytes become 32; 32 bytes get no extra
			// block.
			byte[] block = new byte[(plain.length + 15) / 16 * 16];
			System.arraycopy(plain, 0, block, 0, plain.length);
			byte[] key = new byte[16];
			for (int i = 0; i < 16; i++) {
				// Each pair of hex digits becomes one key byte, e.g. "0a" gives 10; only the first
				// 32 characters are used.
				key[i] = (byte) Integer.parseInt(aesKey.substring(i * 2, i * 2 + 2), 16);
			}
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
			byte[] data = cipher.doFinal(block);
			if (ble) {
				return data;
			}
			byte[] framed = new byte[data.length + 1];
			// The length byte counts only the encrypted data, e.g. 32 for two blocks, making a
			// 33-byte frame.
			framed[0] = (byte) data.length;
			System.arraycopy(data, 0, framed, 1, data.length);
			return framed;
		} catch (Exception e) {
			Logger.LOGE(TAG, "packet " + cmd + ": " + e);
			return null;
		}
	}
}

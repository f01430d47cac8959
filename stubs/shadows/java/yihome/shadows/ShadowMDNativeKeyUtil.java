// Stand-in for the Miaodou key library (libmiaodou, the lock vendor's): MDNativeKeyUtil's native key derivation, as a Robolectric shadow.
package yihome.shadows;

import com.dalretec.miaodou.sdk.core.protocol.MDNativeKeyUtil;
import com.solbelor.encrypt.MD5Util;

import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * 喵豆钥匙原生库中 MDNativeKeyUtil 的两个 native 方法（robolectric.properties 的 shadows 注册）。
 * 门锁与钥匙由同一算法得到密钥：门锁蓝牙名（ssid）的 MD5 的前 16 个十六进制字符，作 16 字节 ASCII 的 AES 密钥。
 */
@Implements(MDNativeKeyUtil.class)
public class ShadowMDNativeKeyUtil {

	/** 由门锁的 ssid 导出 AES 密钥（16 字节）；测试中扮演门锁者用同一密钥 */
	@Implementation
	public static byte[] getNativeAesKeyForNew(String ssid) {
		return md5Hex(ssid).substring(0, 16).getBytes(StandardCharsets.US_ASCII);
	}

	/** server_id 作数据库键时补 0 的个数：补足到 16 的倍数（1–16 个） */
	@Implementation
	protected static char getNativeDBKey(String id) {
		return (char) (16 - id.length() % 16);
	}

	/** 大写十六进制的 MD5 */
	static String md5Hex(String text) {
		return MD5Util.getMd5Value(text).toUpperCase();
	}
}

// Stand-in for the Miaodou key library (libmiaodou, the lock vendor's): MDKeyProtocol's native parse of a lock's reply, as a Robolectric shadow.
package yihome.shadows;

import com.dalretec.miaodou.sdk.core.protocol.MDKeyProtocol;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * 喵豆钥匙原生库中 MDKeyProtocol.parseNativeOpenData（robolectric.properties 的 shadows 注册）。
 * 门锁的应答与开门包同式：明文 指令码(2) + 内容 + 数据密码（开门应答才有），按 16 字节补 0，
 * 用 ssid 导出的密钥（ShadowMDNativeKeyUtil）以 AES/ECB 加密。解开后指令码与数据密码都相符时返回内容
 * （首字符为状态，'0' 成功），否则返回 null。
 */
@Implements(MDKeyProtocol.class)
public class ShadowMDKeyProtocol {

	/**
	 * @param aeskey 门锁的 ssid
	 * @param prekey 应答的指令码（1C 开门，1D 查询，1E 断开，1F 延时）
	 * @param opkey  钥匙的数据密码，没有时为 ""
	 */
	@Implementation
	protected byte[] parseNativeOpenData(byte[] indata, int lenthin, String aeskey, String prekey, String opkey) {
		if (aeskey == null || lenthin <= 0 || lenthin % 16 != 0 || lenthin > indata.length) {
			return null;
		}
		String text;
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(ShadowMDNativeKeyUtil.getNativeAesKeyForNew(aeskey), "AES"));
			text = new String(cipher.doFinal(indata, 0, lenthin), StandardCharsets.US_ASCII);
		} catch (Exception e) {
			return null;
		}
		int end = text.indexOf('\0');
		text = end < 0 ? text : text.substring(0, end);
		String pwd = opkey == null ? "" : opkey;
		if (!text.startsWith(prekey) || !text.endsWith(pwd) || text.length() <= prekey.length() + pwd.length()) {
			return null;
		}
		return text.substring(prekey.length(), text.length() - pwd.length()).getBytes(StandardCharsets.US_ASCII);
	}
}

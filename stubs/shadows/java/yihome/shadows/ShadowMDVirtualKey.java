// Stand-in for the Miaodou key library (libmiaodou, the lock vendor's): MDVirtualKey's native ID2, as a Robolectric shadow.
package yihome.shadows;

import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;

import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * 喵豆钥匙原生库中 MDVirtualKey.getNativeID2（robolectric.properties 的 shadows 注册）：
 * 钥匙的 ID2 为十六进制序号与有效期（各 8 位）连写后 MD5 的前 8 个十六进制字符。
 */
@Implements(MDVirtualKey.class)
public class ShadowMDVirtualKey {

	@Implementation
	protected byte[] getNativeID2(String serialNum, String validity) {
		return ShadowMDNativeKeyUtil.md5Hex(serialNum + validity).substring(0, 8).getBytes(StandardCharsets.US_ASCII);
	}
}

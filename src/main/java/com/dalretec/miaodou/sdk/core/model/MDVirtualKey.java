/*
 * Describes one virtual door key and converts server key lists into these objects. parseKeyList
 * keeps only entries whose user_id matches the given user and maps their JSON fields onto the
 * public fields. getID2 derives a second identifier by turning the decimal serial into hex and
 * passing it with the eight-character validity to a native method.
 */
package com.dalretec.miaodou.sdk.core.model;

import com.dalretec.miaodou.sdk.common.util.AppUtil;
import com.dalretec.miaodou.sdk.common.util.Logger;
import com.dalretec.miaodou.sdk.core.protocol.MDNativeKeyUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MDVirtualKey implements Serializable {
	public static final int BLE_TYPE_NONE = 0x00;
	public static final int BLE_TYPE_CJ = 0x03;
	public static final int BLE_TYPE_NRF = 0x04;
	public static final int BLE_TYPE_CSR = 0x05;
	public static final String TAG = "MDVirtualKey";

	private static final long serialVersionUID = 8933115158454682238L;

	public String id;
	public String community;
	public String userId;
	public String time;
	public String dataPassword;
	public String id2;
	/**
	 * 开门密码
	 */
	public String open_password2;
	public String name;
	public boolean isChecked;
	public String address;
	public String appKey;
	public String appPackage;
	public String server_id;
	public String server_ssid;
	public boolean openNoPassword = true;
	public boolean invalid = false;
	public int type;
	public String pid;

	public static List<MDVirtualKey> parseKeyList(String userId, JSONObject body) {
		List<MDVirtualKey> keyList = new ArrayList<MDVirtualKey>();

		JSONArray bizobjArray = AppUtil.getJsonArray(body, "bizobj");

		for (int i = 0; i < bizobjArray.length(); i++) {
			JSONObject bizobjJsonObject = AppUtil.getJsonObject(bizobjArray, i);
			Logger.LOGI(TAG, "Get Json array form server" + bizobjJsonObject.toString());
			/**
			 * 只保留属于该使用者的钥匙
			 */
			String getUserID = AppUtil.getJsonStringValue(bizobjJsonObject, "user_id");
			// userId must not be null, since equals is called on it; entries for other users are
			// skipped silently.
			if (userId.equals(getUserID)) {
				MDVirtualKey keyItem = new MDVirtualKey();
				keyItem.id = AppUtil.getJsonStringValue(bizobjJsonObject, "serial_num");
				keyItem.time = AppUtil.getJsonStringValue(bizobjJsonObject, "validity");
				keyItem.server_ssid = AppUtil.getJsonStringValue(bizobjJsonObject, "ssid");
				// server_id takes lock_validity, and OpenDoorInfo later reports it as sn.
				keyItem.server_id = AppUtil.getJsonStringValue(bizobjJsonObject, "lock_validity");
				keyItem.dataPassword = AppUtil.getJsonStringValue(bizobjJsonObject, "private_key");
				keyItem.id2 = AppUtil.getJsonStringValue(bizobjJsonObject, "serial_nums");
				keyItem.address = AppUtil.getJsonStringValue(bizobjJsonObject, "mac");
				keyItem.open_password2 = AppUtil.getJsonStringValue(bizobjJsonObject, "open_pwd");
				keyItem.name = AppUtil.getJsonStringValue(bizobjJsonObject, "lock_name");
				keyItem.pid = AppUtil.getJsonStringValue(bizobjJsonObject, "pid");
				keyItem.type = AppUtil.getJsonIntegerValue(bizobjJsonObject, "key_type");
				// invalid is true only when status is exactly 1; userId, community, appKey and
				// appPackage are not filled here.
				keyItem.invalid = AppUtil.getJsonIntegerValue(bizobjJsonObject, "status") == 1;

				keyList.add(keyItem);
			}
		}

		return keyList;

	}

	// 十进制序号转成与输入等长、左侧补0的大写十六进制串
	private static String makeO2Hid(String serial_num) {
		// Example: serial 255 has length 3 and hex ff, so one pad zero is kept and the result is
		// 0FF. If parsing fails or the pad would need more than eight zeros, the exception is
		// swallowed and the padding string is returned as is.
		int length = serial_num.length();
		String result = "00000000";
		try {
			String hexStr = Integer.toHexString(Integer.valueOf(serial_num));
			result = result.substring(0, length - hexStr.length()) + hexStr;
			result = result.toUpperCase();
		} catch (Exception ex) {
		}
		return result;
	}

	public String getID2() {
		String hid = makeO2Hid(id);
		// hid keeps the serial's own length, so only an eight-character serial, or the fallback
		// pad, passes; otherwise an empty string is returned.
		if (AppUtil.isNotEmpty(hid) && hid.length() == 8) {
			if (AppUtil.isNotEmpty(time) && time.length() == 8) {
				byte[] nativeId2 = getNativeID2(hid, time);
				// The native bytes are decoded with the platform default charset.
				if (nativeId2 != null)
					return new String(nativeId2);
			}
		}
		return "";
	}

	public static String getDBKey(String id) {
		String tail = "0000000000000000000000000000000000000000000000000";
		// Appends as many zeros as MDNativeKeyUtil.getDBKey returns for this id; a count below
		// zero or past the zero string's length throws StringIndexOutOfBoundsException.
		tail = id + tail.substring(0, MDNativeKeyUtil.getDBKey(id));
		return tail;
	}

	private native byte[] getNativeID2(String serialNum, String validity);
}

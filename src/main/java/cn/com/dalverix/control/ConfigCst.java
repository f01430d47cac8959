/*
 * Intercom constants: the tests ring DEVICE_SERIAL, expect DEVICE_NAME on the call screen and find
 * USER_ID in the door log.
 */
package cn.com.dalverix.control;

/**
 * 可视对讲的设置：门口机、通道、取流验证码、开门的用户和开门地址
 */
public class ConfigCst {
	public static final String DEVICE_NAME = "1栋1单元门口机";
	public static final String DEVICE_SERIAL = "E71234567";
	public static final int DEVICE_CHANNEL_NO = 1;
	public static final String VERIFY_CODE = "ABCDEF";
	public static final String USER_ID = "1";
	// 一键开门
	public static final String VIDEO_URL = "https://api.example/guantong/intercom/open_door.htm";
}

/*
 * Pattern checks for email addresses and ID card numbers; null is never valid.
 */
package com.syroto.yihome.util;

/**
 * 格式校验
 */
public class Validator {

	public static boolean isEmail(String email) {
		return email != null && email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	/** 15 位或 18 位身份证号 */
	public static boolean isIDCard(String idCard) {
		// Only the length and the characters are checked, not the final check digit.
		return idCard != null && idCard.matches("^(\\d{15}|\\d{17}[\\dXx])$");
	}
}

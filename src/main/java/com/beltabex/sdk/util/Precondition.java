/*
 * Returns its argument unchanged and throws NullPointerException on null.
 */
package com.beltabex.sdk.util;

public class Precondition {

	public static <T> T checkNotNull(T reference) {
		if (reference == null) {
			throw new NullPointerException();
		}
		return reference;
	}
}

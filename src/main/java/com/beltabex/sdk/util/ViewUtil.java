/*
 * Multiplies dp by the system display density and rounds, e.g. 10 dp at 2.75 gives 28.
 */
package com.beltabex.sdk.util;

import android.content.res.Resources;

public class ViewUtil {

	public static int dpToPx(int dp) {
		return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}
}

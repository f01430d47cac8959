/*
 * Returns display metrics from the context's resources, or from system resources when the context
 * is null.
 */
package com.solbelor.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class AppUtil {

	public static DisplayMetrics getDisplayMetrics(Context c) {
		Resources res;
		if (c == null) {
			res = Resources.getSystem();
		} else {
			res = c.getResources();
		}
		DisplayMetrics dm = res.getDisplayMetrics();
		return dm;
	}
}

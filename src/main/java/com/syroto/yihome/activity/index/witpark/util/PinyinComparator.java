/*
 * Orders picker rows by sortLetters using plain String.compareTo, so the order is case-sensitive:
 * "B" sorts before "a". Rows whose sortLetters is exactly "#" go last and tie with each other.
 */
package com.syroto.yihome.activity.index.witpark.util;

import com.syroto.yihome.activity.index.witpark.http.moble.WitParkManagerCarAddBrandidInfo;

import java.util.Comparator;

/**
 * 按拼音首字母排序，"#"排在最后
 */
public class PinyinComparator implements Comparator<WitParkManagerCarAddBrandidInfo> {

	@Override
	public int compare(WitParkManagerCarAddBrandidInfo o1, WitParkManagerCarAddBrandidInfo o2) {
		boolean a = "#".equals(o1.getSortLetters()), b = "#".equals(o2.getSortLetters());
		if (a || b) {
			return a == b ? 0 : (a ? 1 : -1);
		}
		// Requires both sortLetters to be non-null once neither is "#".
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}

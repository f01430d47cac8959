/*
 * Keeps the latest location fix in one static field shared by the whole process; it is null until
 * something assigns it.
 */
package com.syroto.yihome.global;

import com.baidu.location.BDLocation;

public class AppComVar {
	public static BDLocation globaLocation;// 最近一次定位结果
}

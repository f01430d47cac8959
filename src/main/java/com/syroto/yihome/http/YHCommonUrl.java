/*
 * Holds one mutable static shop id, which is empty until something assigns it.
 */
package com.syroto.yihome.http;

public class YHCommonUrl {
	public static String SHOPID = "";// 益家乐社区店的店铺id
}

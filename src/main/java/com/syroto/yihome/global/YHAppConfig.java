/*
 * Application subclass that publishes itself as a static instance in onCreate and owns one
 * LocationService. Two static maps carry data between pages and hold one cart per shop id.
 */
package com.syroto.yihome.global;

import android.app.Application;

import com.syroto.yihome.activity.index.merchant.http.moble.ShopoOrderDishes;
import com.syroto.yihome.activity.index.witpark.baidu.util.LocationService;

import java.util.HashMap;

/**
 * 应用程序类：页面间传递的数据、购物车、定位服务
 */
public class YHAppConfig extends Application {
	/**
	 * Null until onCreate runs, so getInstance callers such as the synchronous image load depend
	 * on the application having started.
	 */
	private static YHAppConfig instance;
	public static HashMap<String, Object> hashMap = new HashMap<String, Object>();
	public static HashMap<String, ShopoOrderDishes> shopDishMap = new HashMap<String, ShopoOrderDishes>();// 店铺id → 购物车
	public LocationService locationService;

	public static YHAppConfig getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Built with the application context, so it does not hold on to any activity.
		locationService = new LocationService(getApplicationContext(), 0);
	}
}

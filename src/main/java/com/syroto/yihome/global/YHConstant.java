/*
 * Collects app-wide values as public static fields: string codes that name message types, intent
 * action strings for broadcasts, and mutable flags and objects that any class can read or
 * overwrite. The non-final fields act as shared process-wide state with no synchronization, so
 * whichever code writes last decides what every reader sees. The final String and int constants
 * are compile-time constants and are inlined wherever they are used.
 */
package com.syroto.yihome.global;

import android.graphics.Bitmap;

public class YHConstant {
	/**
	 * Message codes join a domain prefix to a three-digit number, and they are matched as exact
	 * strings, so "HOME001" and "home001" differ.
	 */
	public static final String HOME_BIND_REQUEST = "HOME001";// 家庭绑定请求消息
	public static final String HOME_BIND_REQUEST_RESULT = "HOME002";// 家庭绑定请求回复消息
	public static final String HOMESECURITY_POLICE = "HOME004";// 家庭报警消息
	public static final String PARK_COUPON_GIFT = "CAR006";// 停车卡优惠券赠送消息
	public static final String COUPON_GIFT = "COUPON001";// 个人优惠券赠送消息
	public static final String GROUP_COUPON = "GROUP001";// 集团的消息推送
	public static final String CAR_APPEAL = "CAR001";// 用户提交车辆申述消息
	public static final String CAR_INVITE_CHECK = "CAR002";// 用户管理车辆访客申请（审核）消息
	public static final String CAR_INVITE = "CAR003";// 控制中心回馈给用户车辆访客申请（审核）结果消息
	public static final String PARK_CARD_CHECK_RESULT = "CAR004";// 控制中心回馈给用户停车卡申请（审核）结果消息
	public static final String PARK_FEE = "CAR005";// 控制中心回馈给用户停车计费
	public static final String SERVICE_SUBMIT = "SERVICE001";// 用户提交服务请求消息
	public static final String SERVICE_RESULT = "SERVICE002";// 服务商回馈给用户服务请求结果消息
	public static final String NEW_SHOP = "SHOP001";// 有新商铺通过审核，加入小区商铺表
	public static final String SHOP_ORDER_SUBMIT = "SHOP002";// 用户提交商铺订单
	public static final String SHOP_ORDER_DELIVERING = "SHOP003";// 商铺回馈给用户开始配送订单
	/**
	 * This shares its description with SHOP_ORDER_DELIVERING but carries the distinct code
	 * "SHOP006", so a check against one constant never matches the other.
	 */
	public static final String SHOP_ORDER_DELIVERING1 = "SHOP006";// 商铺回馈给用户开始配送订单
	public static final String CAMERA = "CAMERA001";// 摄像头通知消息
	public static final String WALLET_BALANCE = "WALLET001";// 电子钱包接受消息
	public static final String TENEMENT = "TENEMENT001";// 其他住户请求使用车辆是否同意
	public static final String SHAKE_INVITE = "SHAKE001"; // 接收摇一摇好友添加请求
	/**
	 * This flag starts as true and is not final, so any class can flip it.
	 */
	public static boolean isForceOffline = true;
	public final static int LOGINCODE = 10000;
	public static final int SENDTIME = 60;
	/**
	 * This stays null until some code assigns a thread, so readers must check for null before
	 * using it.
	 */
	public static Thread forceOfflinethread = null;
	public static final int EVERYNUMBER = 10;
	public static boolean isUpdateBackground = false;
	/**
	 * These are default values that other code can overwrite at runtime: style "1" pairs with the
	 * title shown beside it.
	 */
	public static String merchantStyle = "1";
	public static String merchantTitle = "美食";
	public static boolean isNeibourToLogin = false;
	/**
	 * While this static field holds a Bitmap, the image cannot be garbage-collected; it stays
	 * reachable until the field is set to another value or to null.
	 */
	public static Bitmap bmp;
	public static String adid = "0";

	public static final String ACTION_MAIN_NEW = "com.syroto.yitongbaitong.main.new.MSG";
	public static final String ACTION_NAME_NEW = "com.syroto.yitongbaitong.neighbour.new.NEW_UI";
	public static final String ACTION_NAME_ADD_BLOG_COMMENT = "com.syroto.yitongbaitong.neighbour.add.blog.comment.UPDATE_UI";
	public static final String ACTION_NAME_ADD_BLOG_COMMENT_COMPLETE = "com.syroto.yitongbaitong.neighbour.add.blog.comment.complete.UPDATE_UI";
	public static final String ACTION_NAME_DELETE_BLOG_COMMENT = "com.syroto.yitongbaitong.neighbour.delete.blog.comment.UPDATE_UI";
	public static final String ACTION_MAIN_NAME_DELETE_BLOG_COMMENT = "com.syroto.yihome.neighbour.delete.blog.comment.main.UPDATE_UI";
	public static final String ACTION_NAME_DELETE_BLOG = "com.syroto.yitongbaitong.neighbour.delete.blog.UPDATE_UI";
	public static final String ACTION_NAME_ZAN = "com.syroto.yitongbaitong.neighbour.zan.UPDATE_UI";
	public static final String ACTION_NAME_CANCEL_ZAN = "com.syroto.yitongbaitong.neighbour.detele_zan.UPDATE_UI";

	/**
	 * Each login flag starts as false and is shared by every screen in the process.
	 */
	public static boolean isLogin = false;
	public static boolean isYZH = false;//是否为员工

	public static boolean isloginback = false;

	public static boolean ggb = false;

	/**
	 * These action strings are not final. If one is reassigned after a receiver has been
	 * registered, broadcasts sent with the new value no longer reach that receiver.
	 */
	public static String LOGONSUCCESS_MAIN = "login_jason_main.broadcast.action";

	public static String LOGONSUCCESS = "login_jason.broadcast.action";

	public static String ADDCARBRANDID = "brandid_jason.broadcast.action";

	public static String PARKMONTHNEW = "monthpark_jason.broadcast.action";

	public static String PARKINVITED = "invitedpark_jason.broadcast.action";

	public static String CARNUMMONTHNEW = "carnum_jason.broadcast.action";

	public static String ADDCARTYPE = "type_jason.broadcast.action";

	public static String MERCHANTSELECTTYPE = "merchant_type_jason.broadcast.action";
	public static String MERCHANTSELECTADDRESS = "merchant_address_jason.broadcast.action";
	public static String MERCHANTSELECTAREAS = "merchant_areas_jason.broadcast.action";
	public static String MERCHANTSELECTNAME = "merchant_name_jason.broadcast.action";
	public static String MERCHANT_REPORT = "merchant_report_jason.broadcast.action";

	public static String PRESSSELECTADDRESS = "person_address_jason.broadcast.action";
}

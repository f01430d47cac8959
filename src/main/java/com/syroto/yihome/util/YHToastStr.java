/*
 * Constant toast message texts for failure, network error, success and end-of-list cases.
 */
package com.syroto.yihome.util;

/**
 * toast字符串
 */
public class YHToastStr {
    public final static String FAIL = "操作失败";

    public final static String NETWORKERROR = "网络异常";

    public final static String SUCCESS = "操作成功";

    public final static String LOADEND = "已没有更多数据呦";
}

/*
 * Holds coordinate type strings for Baidu location conversion and a five-value weight table.
 */
package com.syroto.yihome.activity.index.witpark.baidu.util;

public class Utils {
    public final static String CoorType_BD09LL = "bd09ll";
    public final static String CoorType_BD09MC = "bd09";
    public final static String CoorType_GCJ02 = "gcj02";
    
    /**
     * 地球的权重
     * */
    public static float[] EARTH_WEIGHT ={0.1f,0.2f,0.4f,0.6f,0.8f};
}

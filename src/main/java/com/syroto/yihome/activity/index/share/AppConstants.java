/*
 * Holds the application id that load() in ShareActivity passes to Tencent.createInstance for QQ
 * sharing.
 */
package com.syroto.yihome.activity.index.share;

/**
 * QQ的api接口id
 */
public class AppConstants {



    public static final String APP_ID = "YOUR_QQ_APP_ID";

}

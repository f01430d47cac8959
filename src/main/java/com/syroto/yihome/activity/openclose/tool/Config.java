/*
 * Holds two constant SDK credential strings as public static fields.
 */
package com.syroto.yihome.activity.openclose.tool;

public class Config {
    /**
     * sdk授权验证id、token
     */
    public static final String BELTABEX_SID = "YOUR_BELTABEX_SID";
    public static final String BELTABEX_TOKEN = "YOUR_BELTABEX_TOKEN";
}

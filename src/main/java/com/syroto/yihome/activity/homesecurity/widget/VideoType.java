/*
 * Two public string constants, each equal to its own name.
 */
package com.syroto.yihome.activity.homesecurity.widget;

public class VideoType {
    public static final String DAHUA = "DAHUA";
    public static final String TUTK = "TUTK";
}

// Stand-in for the Hikvision cloud Open SDK (com.hikvision.cloud.sdk): the names of the cloud calls (the stand-in HikHttp sends nothing).
package com.hikvision.cloud.sdk.cst;

public class ApiCst {
	public static final String GET_VIDEO_INTERCOMCALL_STATUS = "getVideoIntercomCallStatus";
	public static final String SEND_VIDEO_INTERCOMCALL_SIGNAL = "sendVideoIntercomCallSignal";
}

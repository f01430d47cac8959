package com.syroto.yihome.activity.homesecurity.widget;

public class ErrorMessage {
    public static final int IOTC_ER_ALREADY_INITIALIZED = -3; //Already initialized 已经初始化
    public static final int IOTC_ER_NOT_INITIALIZED = -12; //IOTC is not initialized
    public static final int AV_ER_INVALID_ARG = -20000;	//AV_ER_INVALID_ARG 无效值
    public static final int AV_ER_WRONG_VIEWACCorPWD = -20009; //AV_ER_WRONG_VIEWACCorPWD Username or password is wrong 用户名或密码是错误的
    public static final int AV_ER_INVALID_SID = -20010;
    public static final int AV_ER_TIMEOUT = -20011; //AV_ER_TIMEOUT AV requrest time out AV requrest超时
    public static final int AV_ER_SESSION_CLOSE_BY_REMOTE = -20015; //Remote site close the session AV Site关闭会话
    public static final int AV_ER_REMOTE_TIMEOUT_DISCONNECT = -20016; //AV_ER_REMOTE_TIMEOUT_DISCONNECT Remote site didn't response AV_ER_REMOTE_TIMEOUT_DISCONNECT AV Site未作出回应，没有响应

    /**
     * Maps a connection error code to a user-facing message.
     */
    public static String getErrorMessage(int errorcode){
        String msg = "" ;
        switch(errorcode){
            case IOTC_ER_ALREADY_INITIALIZED:
                msg = "设备已初始化！";
                break;
            case IOTC_ER_NOT_INITIALIZED:
                msg = "设备没有初始化！";
                break;
            case AV_ER_INVALID_ARG:
                msg = "设备参数不正确！";
                break;
            case AV_ER_WRONG_VIEWACCorPWD:
                msg = "设备密码错误！";
                break;
            case AV_ER_INVALID_SID:
                msg = "设备初始化失败！";
                break;
            case AV_ER_TIMEOUT:
                msg = "设备连接超时！";
                break;
            case AV_ER_SESSION_CLOSE_BY_REMOTE:
                msg = "设备会话已给关闭！";
                break;
            case AV_ER_REMOTE_TIMEOUT_DISCONNECT:
                msg = "设备已关闭！";
                break;
            // Codes not listed here, including 0 and positive values, get the generic camera
            // connection error. The result is never empty.
            default:
                msg = "摄像机连接错误！";
        }
        return msg;
    }
}

/*
 * Calls two cloud endpoints for intercom calls. One reads a device's call status, either blocking
 * and throwing BaseException or asynchronously through an OnCommonCallBackV2; the other sends a
 * call signal and reports through an OnCommonCallBack. Each method builds a form body and POSTs it
 * through HikHttp with the authorize string as the Authorization header. The raw response first
 * passes through SimpleCallback.onHandleResponse. A successful result is then checked in a fixed
 * order: non-empty body, JSON that parses into the response type, a non-null object, and a code of
 * 0 or 200. Each failing step maps to its own CloudErrorCode, and any server message is appended
 * to the error text.
 */
package com.hikvision.cloud.sdk.core;

import android.text.TextUtils;

import com.ezviz.stream.JsonUtils;
import com.hikvision.cloud.sdk.cst.ApiCst;
import com.hikvision.cloud.sdk.cst.enums.CloudErrorCode;
import com.hikvision.cloud.sdk.data.BaseResponse;
import com.hikvision.cloud.sdk.data.CallStatusResponse;
import com.hikvision.cloud.sdk.http.FormBody;
import com.hikvision.cloud.sdk.http.HikHttp;
import com.hikvision.cloud.sdk.http.simple.SimpleBodyRequest;
import com.hikvision.cloud.sdk.http.simple.SimpleCallback;
import com.hikvision.cloud.sdk.http.simple.SimpleResponse;
import com.hikvision.cloud.sdk.util.CallBackUtils;
import com.hikvision.cloud.sdk.util.LogUtils;
import com.videogo.exception.BaseException;

/**
 * Holds only static methods, so calls share no state.
 */
public class VideoIntercomCallManager {

    /**
     * 获取可视对讲呼叫状态（同步）
     *
     * @param authorize 授权码
     * @param serialNo  设备序列号
     * @return 呼叫状态
     * @throws Exception 异常
     */
    public static String getVideoIntercomCallStatus(String authorize, String serialNo) throws Exception {

        // The device serial is the only form field sent for the status query.
        FormBody body = FormBody.newBuilder().param("deviceSerial", serialNo).build();

        // perform with String types returns the response directly, so this call blocks the calling
        // thread until the request finishes. onHandleResponse reduces the response to a success
        // flag, HTTP code, error code and body.
        SimpleCallback.ProcessedResponse response = SimpleCallback.onHandleResponse(((SimpleBodyRequest.Api) HikHttp.post(ApiCst.GET_VIDEO_INTERCOMCALL_STATUS).body(body).addHeader("Authorization", authorize)).perform(String.class, String.class));

        // Logs the method, endpoint, HTTP code and raw body before any check, so failed calls are
        // logged too.
        LogUtils.deBug(String.format("methodName:%s,\napi:%s,\ncode:%d,\nresponse:%s",
                "getVideoIntercomCallStatus",
                ApiCst.GET_VIDEO_INTERCOMCALL_STATUS,
                response.getHttpCode(),
                response.getData()));
        // A transport or HTTP failure is rethrown with the error code that onHandleResponse chose.
        if(!response.isSuccess()) {
            throw new BaseException(response.getErrorCode().getMsg(), response.getErrorCode().getCode());
        }
        else {
            // TextUtils.isEmpty treats null as empty, so a missing or empty body counts as bad
            // server data rather than as a status.
            if(TextUtils.isEmpty((CharSequence) response.getData())) {
                throw new BaseException(CloudErrorCode.SERVER_RETURN_DATA_ERROR.getMsg(), CloudErrorCode.SERVER_RETURN_DATA_ERROR.getCode());
            }
            CallStatusResponse callStatusResponse;
            try {
                // Any exception from the JSON parser becomes GET_INTERCOMCALLSTATUS_ERROR.
                callStatusResponse = JsonUtils.fromJson((String) response.getData(), CallStatusResponse.class);
            } catch (Exception e) {
                throw new BaseException(CloudErrorCode.GET_INTERCOMCALLSTATUS_ERROR.getMsg(), CloudErrorCode.GET_INTERCOMCALLSTATUS_ERROR.getCode());
            }
            // A parser result of null is treated like an empty body.
            if (null == callStatusResponse) {
                throw new BaseException(CloudErrorCode.SERVER_RETURN_DATA_ERROR.getMsg(), CloudErrorCode.SERVER_RETURN_DATA_ERROR.getCode());
            }
            // Success needs a non-null code equal to 0 or 200 plus a data object. The null test
            // comes first, so the numeric comparisons never unbox null. For example, code 200 with
            // data returns getCallStatus(), while code 200 without data, or code 500, throws.
            if(callStatusResponse.getCode() != null && (callStatusResponse.getCode() == 0 || callStatusResponse.getCode() == 200) && callStatusResponse.getData() != null) {
                return callStatusResponse.getData().getCallStatus();
            }
            else {
                // For example, with a server message "busy" the text becomes the error's fixed
                // message followed by ",busy"; without a message it stays the fixed text.
                String errorMag = CloudErrorCode.GET_INTERCOMCALLSTATUS_ERROR.getMsg();
                if(callStatusResponse.getMessage() != null) {
                    errorMag = errorMag + "," + callStatusResponse.getMessage();
                }
                throw new BaseException(errorMag, CloudErrorCode.GET_INTERCOMCALLSTATUS_ERROR.getCode());
            }
        }
    }

    /**
     * 获取可视对讲呼叫状态（异步）
     *
     * @param authorize 授权码
     * @param serialNo  设备序列号
     * @param callBack 回调
     */
    public static void getVideoIntercomCallStatus(String authorize, String serialNo, final OnCommonCallBackV2<String> callBack) {
        // Sends the same request as the blocking form, but perform takes a SimpleCallback, so the
        // outcome arrives through callBack instead of a return value or an exception.
        FormBody body = FormBody.newBuilder().param("deviceSerial", serialNo).build();

        ((SimpleBodyRequest.Api) HikHttp.post(ApiCst.GET_VIDEO_INTERCOMCALL_STATUS)
                .body(body)
                .addHeader("Authorization", authorize)).perform(new SimpleCallback<String>() {
            @Override
            public void onResponse(SimpleResponse<String, String> response) {
                // Mirrors the blocking checks step by step, turning each throw into a failure call
                // and returning, so each response leads to exactly one CallBackUtils call.
                SimpleCallback.ProcessedResponse processedResponse = onHandleResponse(response);
                LogUtils.deBug(String.format("methodName:%s,\napi:%s,\ncode:%d,\nresponse:%s",
                        "getVideoIntercomCallStatus",
                        ApiCst.GET_VIDEO_INTERCOMCALL_STATUS,
                        processedResponse.getHttpCode(),
                        processedResponse.getData()));
                if(!processedResponse.isSuccess()) {
                    CallBackUtils.onHandleCommonBackV2Failed(processedResponse.getErrorCode(), callBack);
                }
                else {
                    // success, but check the data
                    if(TextUtils.isEmpty((CharSequence) processedResponse.getData())) {
                        CallBackUtils.onHandleCommonBackV2Failed(CloudErrorCode.SERVER_RETURN_DATA_ERROR, callBack);
                        return;
                    }
                    CallStatusResponse callStatusResponse;
                    try {
                        callStatusResponse = JsonUtils.fromJson((String) processedResponse.getData(), CallStatusResponse.class);
                    } catch (Exception e) {
                        CallBackUtils.onHandleCommonBackV2Failed(CloudErrorCode.GET_INTERCOMCALLSTATUS_ERROR, callBack);
                        // The parser's message is only logged; the callback receives the fixed
                        // GET_INTERCOMCALLSTATUS_ERROR.
                        LogUtils.error(e.getMessage());
                        return;
                    }

                    if (null == callStatusResponse) {
                        CallBackUtils.onHandleCommonBackV2Failed(CloudErrorCode.SERVER_RETURN_DATA_ERROR, callBack);
                        return;
                    }
                    if(callStatusResponse.getCode() != null && (callStatusResponse.getCode() == 0 || callStatusResponse.getCode() == 200) && callStatusResponse.getData() != null) {
                        // Delivers only the call status string taken from the data object, as in
                        // the blocking form.
                        CallBackUtils.onHandleCommonBackV2Success(callStatusResponse.getData().getCallStatus(), callBack);
                    }
                    else {
                        String errorMag = CloudErrorCode.GET_INTERCOMCALLSTATUS_ERROR.getMsg();
                        if(callStatusResponse.getMessage() != null) {
                            errorMag = errorMag + "," + callStatusResponse.getMessage();
                        }
                        // The code-and-message overload carries the fixed text with the server
                        // message appended.
                        CallBackUtils.onHandleCommonBackV2Failed(CloudErrorCode.GET_INTERCOMCALLSTATUS_ERROR.getCode(), errorMag, callBack);
                    }
                }
            }

            @Override
            public void onException(Exception exception) {
                // After the base class handles it, the exception itself is passed on as the
                // failure, so network errors keep their own detail.
                super.onException(exception);
                CallBackUtils.onHandleCommonBackV2Failed(exception, callBack);
                LogUtils.error(String.format("method:%s,\nerror:%s", "getVideoIntercomCallStatus", exception.getMessage()));
            }
        });
    }

    /**
     * 发送可视对讲呼叫信令
     *
     * @param authorize 授权码
     * @param info      对讲来电信息
     * @param operate   操作类型
     * @param callback  回调
     */
    public static void sendVideoIntercomCallSignal(String authorize, TalkCallInfo info, String operate, final OnCommonCallBack callback) {
        // info is read for every field, so it has to be non-null. operate goes out as cmdType, and
        // the other fields are copied from the call info as they are.
        FormBody body = FormBody.newBuilder()
                .param("deviceSerial", info.getDeviceSerial())
                .param("roomNum", info.getRoomNum())
                .param("cmdType", operate)
                .param("callId", info.getCallId())
                .param("periodNumber", info.getPeriodNumber())
                .param("buildingNumber", info.getBuildingNumber())
                .param("unitNumber", info.getUnitNumber())
                .param("floorNumber", info.getFloorNumber())
                .param("devIndex", info.getDevIndex())
                .param("unitType", info.getUnitType())
                .build();

        ((SimpleBodyRequest.Api) HikHttp.post(ApiCst.SEND_VIDEO_INTERCOMCALL_SIGNAL)
                .body(body)
                .addHeader("Authorization", authorize))
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        // Uses the same check order as the async status query, but a parse failure
                        // maps to SYNCHRO_SIGNAL_ERROR.
                        SimpleCallback.ProcessedResponse processedResponse = onHandleResponse(response);
                        LogUtils.deBug(String.format("methodName:%s,\napi:%s,\ncode:%d,\nresponse:%s",
                                "SDK.init",
                                ApiCst.SEND_VIDEO_INTERCOMCALL_SIGNAL,
                                processedResponse.getHttpCode(),
                                processedResponse.getData()));
                        if(!processedResponse.isSuccess()) {
                            CallBackUtils.onHandleCommonBackFailed(processedResponse.getErrorCode(), callback);
                        }
                        else {
                            // success, but check the data
                            if(TextUtils.isEmpty((CharSequence) processedResponse.getData())) {
                                CallBackUtils.onHandleCommonBackFailed(CloudErrorCode.SERVER_RETURN_DATA_ERROR, callback);
                                return;
                            }
                            BaseResponse baseResponse;
                            try {
                                baseResponse = JsonUtils.fromJson((String) processedResponse.getData(), BaseResponse.class);
                            } catch (Exception e) {
                                CallBackUtils.onHandleCommonBackFailed(CloudErrorCode.SYNCHRO_SIGNAL_ERROR, callback);
                                LogUtils.error(String.format("method:%s,\nerror:%s", "sendVideoIntercomCallSignal", e.getMessage()));
                                return;
                            }
                            if (null == baseResponse) {
                                CallBackUtils.onHandleCommonBackFailed(CloudErrorCode.SERVER_RETURN_DATA_ERROR, callback);
                                return;
                            }
                            // Only the code is checked here, not any payload: 0 or 200 reports
                            // plain success, and anything else fails with SYNCHRO_SIGNAL_ERROR
                            // plus any server message.
                            if(baseResponse.getCode() != null && (baseResponse.getCode() == 0 || baseResponse.getCode() == 200)) {
                                // return success
                                CallBackUtils.onHandleCommonBackSuccess(callback);
                            }
                            else {
                                String errorMsg = CloudErrorCode.SYNCHRO_SIGNAL_ERROR.getMsg();
                                if(baseResponse.getMessage() != null) {
                                    errorMsg = errorMsg + "," + baseResponse.getMessage();
                                }
                                CallBackUtils.onHandleCommonBackFailed(CloudErrorCode.SYNCHRO_SIGNAL_ERROR.getCode(), errorMsg, callback);
                            }
                        }
                    }

                    @Override
                    public void onException(Exception exception) {
                        super.onException(exception);
                        // Transport exceptions reach the callback as a failure built from the
                        // exception, and their message is logged.
                        CallBackUtils.onHandleCommonBackFailed(exception, callback);
                        LogUtils.error(String.format("method:%s,\nerror:%s", "sendVideoIntercomCallSignal", exception.getMessage()));
                    }
                });
    }

}

/*
 * Requests a visitor QR code from the network API and reports it through a KeyFetcherListener. The
 * short get and getById overloads take the missing arguments (communityNo, buildNo, floorNo,
 * listener) from the instance fields and forward to the full form. The full form stores the given
 * listener, validates the arguments, picks a request and enqueues it. The ResponseCommon callback
 * turns transport failures, unreadable bodies, unparsable JSON and non-200 statuses into onError,
 * and a status of 200 into onSuccess with the decoded QRCode.
 */
package com.beltabex.sdk.fetcher;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.beltabex.sdk.domain.DomainCall;
import com.beltabex.sdk.domain.NetworkApi;
import com.beltabex.sdk.domain.pojo.QRCode;
import com.beltabex.sdk.domain.pojo.Result;
import com.beltabex.sdk.fetcher.listener.KeyFetcherListener;
import com.beltabex.sdk.util.JacksonMapperHolder;
import com.beltabex.sdk.util.Precondition;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * 获取访客二维码
 */
public final class KeyFetcher {

    /*
     * 用户id
     */
    private String id;

    /*
     * 验证token
     */
    private String token;

    /*
     * 社区编号
     */
    private String communityNo;

    /**
     * 获取访客二维码回调监听
     */
    private KeyFetcherListener listener;

    /**
     * Default building number for the four-argument get; while it and floorNo are both empty, the
     * room-only request is sent.
     */
    private String buildNo;

    /**
     * Default floor number for the four-argument get, paired with buildNo.
     */
    private String floorNo;

    /**
     * 构建访客二维码获取类
     *
     * @param   id          平台id
     * @param   token       平台分配的验证token
     */
    public KeyFetcher(String id, String token) {
        // Leaves the listener null, so the short get overloads forward a null listener into
        // setListener unless setListener is called first.
        this(id, token, null);
    }

    /**
     * 构建访客二维码获取类
     *
     * @param   id          平台id
     * @param   token       平台分配的验证token
     * @param   listener    获取访客二维码回调监听
     */
    public KeyFetcher(String id, String token, KeyFetcherListener listener) {
        // communityNo stays null here, so the short get overloads report error 400 until
        // setCommunityNo is called.
        this(id, token, null, listener);
    }

    /**
     * 构建访客二维码获取类
     *
     * @param   id          平台id
     * @param   token       平台分配的验证token
     * @param   communityNo 社区编号
     * @param   listener    获取访客二维码回调监听
     */
    public KeyFetcher(String id, String token, String communityNo, KeyFetcherListener listener) {
        this.id = id; this.token = token; this.communityNo = communityNo; this.listener = listener;
    }

    /**
     * 获取用户id
     *
     * @return  id
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public KeyFetcherListener getListener() {
        return listener;
    }

    /**
     * Every full get and getById call passes through here, so the listener given to those calls
     * replaces the stored one for later short-form calls.
     */
    public void setListener(@NonNull KeyFetcherListener listener) {
        Precondition.checkNotNull(listener);
        this.listener = listener;
    }

    public String getCommunityNo() {
        return communityNo;
    }

    public void setCommunityNo(String communityNo) {
        this.communityNo = communityNo;
    }

    public String getBuildNo() {
        return buildNo;
    }

    public void setBuildNo(String buildNo) {
        this.buildNo = buildNo;
    }

    public String getFloorNo() {
        return floorNo;
    }

    public void setFloorNo(String floorNo) {
        this.floorNo = floorNo;
    }

    /**
     * 获取访客二维码 - 1. 高度封装, 基于构造函数的用户信息和设置的社区编号/楼栋号/楼层号进行
     *                  2. 注意请确保全局的设定的社区编号/楼栋号/楼层号与当前地点一致, 或使用更具体的方法进行参数控制
     *
     * @param   mobile      手机号
     * @param   roomNo      房间编号
     * @param   startTime   访问开始时间
     * @param   endTime     访问结束时间
     */
    public void get(String mobile, String roomNo ,  String startTime, String endTime) {
        get(mobile, buildNo, floorNo, roomNo, startTime, endTime);
    }

    /**
     * 获取访客二维码 - 1. 高度封装, 基于构造函数的用户信息和设置的社区编号进行
     *                  2. 注意请确保全局的设定的社区编号与当前地点一致, 或使用更具体的方法进行参数控制
     *
     * @param   mobile      手机号
     * @param   buildNo     楼栋号
     * @param   floorNo     楼层号
     * @param   roomNo      房间号
     * @param   startTime   访问开始时间
     * @param   endTime     访问结束时间
     */
    public void get(String mobile, String buildNo, String floorNo,
                      String roomNo ,  String startTime, String endTime) {
        get(mobile, communityNo, buildNo, floorNo, roomNo, startTime, endTime, listener);
    }

    /**
     * 获取访客二维码
     *
     * @param   mobile      手机号
     * @param   communityNo 社区编号
     * @param   buildNo     楼栋号
     * @param   floorNo     楼层号
     * @param   roomNo      房间编号
     * @param   startTime   访问开始时间
     * @param   endTime     访问结束时间
     * @param   listener    获取访客二维码回调监听
     */
    public void get(String mobile, String communityNo, String buildNo, String floorNo,
                             String roomNo ,  String startTime, String endTime, KeyFetcherListener listener) {
        setListener(listener);
        // Captured as a final local so the asynchronous callbacks keep reporting to this call's
        // listener even if setListener runs again before the response arrives.
        final KeyFetcherListener callListener = getListener();
        // startTime and endTime are not checked; they are sent as given, possibly null or empty.
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(communityNo)
                || TextUtils.isEmpty(roomNo)) {
            // Reported synchronously on the calling thread, and no request is made.
            getListener().onError("参数错误", 400);
            return;
        }
        DomainCall<ResponseBody> fetchCall;
        // Example: buildNo "" and floorNo null take the room-only request; buildNo "3" with
        // floorNo null takes the full request, which sends the null floorNo along.
        if (TextUtils.isEmpty(buildNo) && TextUtils.isEmpty(floorNo)) {
            fetchCall = NetworkApi.getInstance()
                    .getByRoom(id, token, mobile, communityNo, roomNo, startTime, endTime);
        } else {
            fetchCall = NetworkApi.getInstance()
                    .getByRoom(id, token, mobile, communityNo, buildNo, floorNo, roomNo, startTime, endTime);
        }
        fetchCall.enqueue(new ResponseCommon() {
            @Override
            public void success(Response<ResponseBody> response) {
                String responseStr;
                try {
                    // A failure while reading the body is reported as 403, the same code
                    // ResponseCommon uses for a network error.
                    responseStr = response.body().string();
                } catch (IOException e) {
                    triggerListenerError("网络错误", 403);
                    return;
                }
                Result<QRCode> result;
                try {
                    // The TypeReference keeps the generic argument, so data is bound as a QRCode
                    // rather than as an untyped value; JSON that does not fit is reported as 500.
                    result = JacksonMapperHolder.mapper().readValue(responseStr, new TypeReference<Result<QRCode>>(){});
                } catch (IOException e) {
                    triggerListenerError("服务器内部错误", 500);
                    return;
                }
                // The HTTP call has already succeeded at this point; this checks the status
                // carried inside the JSON body and forwards its info and status unchanged.
                if (result.getStatus() != 200) {
                    triggerListenerError(result.getInfo(), result.getStatus());
                } else {
                    callListener.onSuccess(result.getData());
                }
            }

            @Override
            public void triggerListenerError(String message, int status) {
                callListener.onError(message, status);
            }
        });
    }

    /**
     * 根据唯一id获取二维码
     *
     * @param   communityNo     社区编号
     * @param   uniqueID        二维码唯一id
     */
    public void getById(String communityNo, String uniqueID) {
        // Uses the stored listener; communityNo and uniqueID come only from the arguments, not
        // from the fields.
        getById(communityNo, uniqueID, listener);
    }

    /**
     * 根据唯一id获取二维码
     *
     * @param   communityNo     社区编号
     * @param   uniqueID        二维码唯一id
     * @param   listener        获取访客二维码回调监听
     */
    public void getById(String communityNo, String uniqueID, KeyFetcherListener listener) {
        // Stores and captures the listener as get does, but no argument is validated before the
        // request is enqueued.
        setListener(listener);
        final KeyFetcherListener callListener = getListener();
        DomainCall<ResponseBody> fetchCall;
        fetchCall = NetworkApi.getInstance().getById(id, token, communityNo, uniqueID);
        fetchCall.enqueue(new ResponseCommon() {
            @Override
            public void success(Response<ResponseBody> response) {
                String responseStr;
                try {
                    responseStr = response.body().string();
                } catch (IOException e) {
                    triggerListenerError("网络错误", 403);
                    return;
                }
                Result<QRCode> result;
                try {
                    result = JacksonMapperHolder.mapper().readValue(responseStr, new TypeReference<Result<QRCode>>(){});
                } catch (IOException e) {
                    triggerListenerError("服务器内部错误", 500);
                    return;
                }
                if (result.getStatus() != 200) {
                    triggerListenerError(result.getInfo(), result.getStatus());
                } else {
                    callListener.onSuccess(result.getData());
                }
            }

            @Override
            public void triggerListenerError(String message, int status) {
                callListener.onError(message, status);
            }
        });
    }
}

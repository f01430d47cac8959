/*
 * Asks the network API to invalidate visitor QR codes, either for a room and time span or for a
 * single code id, and reports the outcome to a KeyInvalidListener. The short cancelByRoom and
 * cancelById overloads take communityNo, buildNo, floorNo and listener from the instance. They
 * forward to full forms that store the listener and enqueue the request. Responses are decoded as
 * a raw Result only to read status and info; success carries no payload, so onSuccess takes no
 * arguments.
 */
package com.beltabex.sdk.fetcher;

import android.text.TextUtils;

import com.beltabex.sdk.domain.DomainCall;
import com.beltabex.sdk.domain.NetworkApi;
import com.beltabex.sdk.domain.pojo.Result;
import com.beltabex.sdk.fetcher.listener.KeyInvalidListener;
import com.beltabex.sdk.util.JacksonMapperHolder;
import com.beltabex.sdk.util.Precondition;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * 让二维码失效
 */
public final class KeyInvalid {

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

    /*
     * 二维码失效回调监听
     */
    private KeyInvalidListener listener;

    /**
     * Default building number for the four-argument cancelByRoom; while it and floorNo are both
     * empty, the room-only request is used.
     */
    private String buildNo;

    /**
     * Default floor number for the four-argument cancelByRoom, paired with buildNo.
     */
    private String floorNo;

    /**
     * 构建二维码失效类
     *
     * @param   id          用户ID
     * @param   token       验证token
     */
    public KeyInvalid(String id, String token) {
        // Starts with communityNo and listener null, so the short forms need setCommunityNo and
        // setListener first.
        this(id, token, null);
    }

    /**
     * 构建二维码失效类
     *
     * @param   id        用户ID
     * @param   token     验证token
     * @param   listener  二维码失效回调监听
     */
    public KeyInvalid(String id, String token, KeyInvalidListener listener) {
        this(id, token, null, listener);
    }

    /**
     * 构建二维码失效类
     *
     * @param   id          用户ID
     * @param   token       验证token
     * @param   communityNo 二维码失效社区编号
     * @param   listener    二维码失效回调监听
     */
    public KeyInvalid(String id, String token, String communityNo, KeyInvalidListener listener) {
        // No argument is checked here; only setListener, which every full method reaches, runs
        // Precondition.checkNotNull.
        this.id = id; this.token = token; this.communityNo = communityNo; this.listener = listener;
    }

    public String getCommunityNo() {
        return communityNo;
    }

    public void setCommunityNo(String communityNo) {
        this.communityNo = communityNo;
    }

    public KeyInvalidListener getListener() {
        return listener;
    }

    /**
     * The full cancel methods call this with their listener argument, replacing the stored
     * listener for later short-form calls.
     */
    public void setListener(KeyInvalidListener listener) {
        Precondition.checkNotNull(listener);
        this.listener = listener;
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
     * 二维码按房间失效 - 1. 高度封装 2. 基于构造函数的用户信息和设置的社区编号/楼栋号/楼层号进行,
     *                    3. 注意请确保全局的设定的社区编号/楼栋号/楼层号与当前地点一致, 或使用更具体的方法进行参数控制
     *
     * @param   mobile      手机号
     * @param   roomNo      房间号
     * @param   startTime   二维码使用开始时间
     * @param   endTime     二维码使用结束时间
     */
    public void cancelByRoom(String mobile, String roomNo, String startTime, String endTime) {
        // Reads buildNo and floorNo as they are at call time.
        cancelByRoom(mobile, buildNo, floorNo, roomNo, startTime, endTime);
    }

    /**
     * 二维码按房间失效 - 1. 高度封装 2. 基于构造函数的用户信息和设置的社区编号进行,
     *                    3. 注意请确保全局的设定的社区编号与当前地点一致, 或使用更具体的方法进行参数控制
     *
     * @param   mobile      手机号
     * @param   buildNo     楼栋号
     * @param   floorNo     楼层号
     * @param   roomNo      房间号
     * @param   startTime   二维码使用开始时间
     * @param   endTime     二维码使用结束时间
     */
    public void cancelByRoom(String mobile, String buildNo, String floorNo,
                             String roomNo, String startTime, String endTime) {
        // Supplies the stored communityNo and listener; a null communityNo fails the check below
        // with error 400.
        cancelByRoom(mobile, communityNo, buildNo, floorNo, roomNo, startTime, endTime, listener);
    }

    /**
     * 二维码按房间失效
     *
     * @param   mobile      手机号
     * @param   communityNo 社区编号
     * @param   buildNo     楼栋号
     * @param   floorNo     楼层号
     * @param   roomNo      房间号
     * @param   startTime   二维码使用开始时间
     * @param   endTime     二维码使用结束时间
     * @param   listener    二维码失效回调监听
     */
    public void cancelByRoom(String mobile, String communityNo, String buildNo, String floorNo,
                             String roomNo, String startTime, String endTime, KeyInvalidListener listener) {
        setListener(listener);
        // Takes the parameter, which is the same object setListener just stored; holding it
        // locally keeps the callbacks bound to it if the stored listener changes before the
        // response.
        final KeyInvalidListener callListener = listener;
        // Only mobile, communityNo and roomNo must be non-empty; the time span is forwarded
        // unchecked.
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(communityNo)
                || TextUtils.isEmpty(roomNo)) {
            getListener().onError("参数错误", 400);
            return;
        }
        DomainCall<ResponseBody> cancelCall;
        // Example: buildNo null and floorNo "" give the room-only request; floorNo "5" alone gives
        // the full request with a null buildNo.
        if (TextUtils.isEmpty(buildNo) && TextUtils.isEmpty(floorNo)) {
            cancelCall = NetworkApi.getInstance()
                    .cancelByRoom(id, token, mobile, communityNo, roomNo, startTime, endTime);
        } else {
            cancelCall = NetworkApi.getInstance()
                    .cancelByRoom(id, token, mobile, communityNo, buildNo, floorNo, roomNo, startTime, endTime);
        }
        cancelCall.enqueue(new ResponseCommon() {
            @Override
            public void success(Response<ResponseBody> response) {
                String responseStr;
                try {
                    responseStr = response.body().string();
                } catch (IOException e) {
                    triggerListenerError("网络错误", 403);
                    return;
                }
                Result result;
                try {
                    // Only status and info are used, so the data field is decoded without a type
                    // and then ignored.
                    result = JacksonMapperHolder.mapper().readValue(responseStr, Result.class);
                } catch (IOException e) {
                    triggerListenerError("服务器内部错误", 500);
                    return;
                }
                // A status of 200 inside the body means success; any other value is forwarded to
                // onError with the server's info text.
                if (result.getStatus() != 200) {
                    triggerListenerError(result.getInfo(), result.getStatus());
                } else {
                    callListener.onSuccess();
                }
            }

            @Override
            public void triggerListenerError(String message, int status) {
                callListener.onError(message, status);
            }
        });
    }

    /**
     * 二维码按id失效
     *
     * @param   uniqueID    二维码唯一id
     */
    public void cancelById(String uniqueID) {
        // Cancels by id using the stored listener; unlike cancelByRoom, no community number is
        // needed.
        cancelById(uniqueID, listener);
    }

    /**
     * 二维码按id失效
     *
     * @param   uniqueID    二维码唯一id
     * @param   listener    二维码失效回调监听
     */
    public void cancelById(String uniqueID, KeyInvalidListener listener) {
        // No argument is checked before the request is sent, so an empty uniqueID still reaches
        // the server.
        setListener(listener);
        final KeyInvalidListener callListener = listener;
        DomainCall<ResponseBody> cancelCall;
        // Only id, token and the code id are sent.
        cancelCall = NetworkApi.getInstance().cancelById(id, token, uniqueID);
        cancelCall.enqueue(new ResponseCommon() {
            @Override
            public void success(Response<ResponseBody> response) {
                String responseStr;
                try {
                    responseStr = response.body().string();
                } catch (IOException e) {
                    triggerListenerError("网络错误", 403);
                    return;
                }
                Result result;
                try {
                    result = JacksonMapperHolder.mapper().readValue(responseStr, Result.class);
                } catch (IOException e) {
                    triggerListenerError("服务器内部错误", 500);
                    return;
                }
                if (result.getStatus() != 200) {
                    triggerListenerError(result.getInfo(), result.getStatus());
                } else {
                    callListener.onSuccess();
                }
            }

            @Override
            public void triggerListenerError(String message, int status) {
                callListener.onError(message, status);
            }
        });
    }
}

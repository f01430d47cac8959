/*
 * Asks the network API to create a visitor QR code and hands the result to a KeyGeneratorListener
 * as a string. The short create overloads take communityNo, buildNo, floorNo and listener from the
 * instance and forward to the full form. The full form stores the listener, validates, chooses
 * between a room-only request and a building/floor request, and enqueues it. A failure at any
 * stage ends in onError through ResponseCommon, and a body status of 200 ends in onSuccess.
 */
package com.beltabex.sdk.fetcher;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.beltabex.sdk.domain.DomainCall;
import com.beltabex.sdk.domain.NetworkApi;
import com.beltabex.sdk.domain.pojo.Result;
import com.beltabex.sdk.fetcher.listener.KeyGeneratorListener;
import com.beltabex.sdk.util.JacksonMapperHolder;
import com.beltabex.sdk.util.Precondition;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * 生成访客二维码
 */
public final class KeyGenerator {

    /**
     * 用户ID
     */
    private String id;

    /**
     * 用户token
     */
    private String token;

    /**
     * 社区编号
     */
    private String communityNo;

    /*
     * 楼栋号
     */
    private String buildNo;

    /*
     * 楼层号
     */
    private String floorNo;

    /**
     * 生成访客二维码监听
     */
    private KeyGeneratorListener listener;

    /**
     * 构建开门二维码生成类
     *
     * @param   id        用户id
     * @param   token     验证token
     */
    public KeyGenerator(String id, String token) {
        // Leaves communityNo, buildNo, floorNo and listener null; the setters must fill them
        // before the short create forms can pass validation and report to a listener.
        this(id, token, null);
    }

    /**
     * 构建开门二维码生成类
     *
     * @param   id        用户id
     * @param   token     验证token
     * @param   listener  生成访客二维码监听
     */
    public KeyGenerator(String id, String token, KeyGeneratorListener listener) {
        // communityNo stays null here, so a create without a community argument reports error 400
        // until setCommunityNo is called.
        this(id, token, null, listener);
    }

    /**
     * 构建开门二维码生成类
     *
     * @param   id          用户id
     * @param   token       验证token
     * @param   communityNo 社区编号
     * @param   listener    生成访客二维码监听
     */
    public KeyGenerator(String id, String token, String communityNo, KeyGeneratorListener listener) {
        this.id = id; this.token = token; this.communityNo = communityNo; this.listener = listener;
    }

    /**
     * 生成开门二维码 - 1. 高度封装, 基于构造函数的用户信息和设置的社区编号进行
     *                   2. 注意请确保全局的设定的社区编号与当前地点一致, 或使用更具体的方法进行参数控制
     *
     * @param   mobile      手机号
     * @param   roomNo      房间号
     * @param   startTime   访问开始时间
     * @param   endTime     访问结束时间
     */
    public void create(String mobile, String roomNo, String startTime, String endTime) {
        // Uses whatever buildNo and floorNo are set at call time; with neither set, the room-only
        // request is sent.
        create(mobile, buildNo, floorNo, roomNo, startTime, endTime);
    }

    /**
     * 生成开门二维码 - 1. 高度封装, 基于构造函数的用户信息和设置的社区编号进行
     *                   2. 注意请确保全局的设定的社区编号与当前地点一致, 或使用更具体的方法进行参数控制
     *
     * @param   mobile      手机号
     * @param   buildNo     楼栋号
     * @param   floorNo     楼层号
     * @param   roomNo      房间号
     * @param   startTime   访问开始时间
     * @param   endTime     访问结束时间
     */
    public void create(String mobile, String buildNo, String floorNo,
                      String roomNo, String startTime, String endTime) {
        create(mobile, communityNo, buildNo, floorNo, roomNo, startTime, endTime, listener);
    }

    /**
     * 生成开门二维码
     *
     * @param   mobile      手机号
     * @param   communityNo 社区编号
     * @param   buildNo     楼栋号
     * @param   floorNo     楼层号
     * @param   roomNo      房间号
     * @param   startTime   访问开始时间
     * @param   endTime     访问结束时间
     * @param   listener    生成访客二维码监听
     */
    public void create(String mobile, String communityNo, String buildNo, String floorNo,
                            String roomNo, String startTime, String endTime, KeyGeneratorListener listener) {
        // The given listener replaces the stored one for every later short-form call on this
        // instance.
        setListener(listener);
        // Final local so the response callbacks report to this call's listener even if another
        // create replaces the stored one in the meantime.
        final KeyGeneratorListener callListener = getListener();
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(communityNo)
                || TextUtils.isEmpty(roomNo)) {
            // No request is made; startTime and endTime are never checked.
            getListener().onError("参数错误", 400);
            return;
        }
        DomainCall<ResponseBody> generatorCall;
        // The full request is chosen as soon as either buildNo or floorNo is non-empty.
        if (TextUtils.isEmpty(buildNo) && TextUtils.isEmpty(floorNo)) {
            generatorCall = NetworkApi.getInstance()
                    .create(id, token, mobile, communityNo, roomNo, startTime, endTime);
        } else {
            generatorCall = NetworkApi.getInstance()
                    .create(id, token, mobile, communityNo, buildNo, floorNo, roomNo, startTime, endTime);
        }
        generatorCall.enqueue(new ResponseCommon() {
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
                    // Read as a raw Result, so Jackson binds data to a generic value such as a
                    // string or map rather than to a dedicated type.
                    result = JacksonMapperHolder.mapper().readValue(responseStr, Result.class);
                } catch (IOException e) {
                    triggerListenerError("服务器内部错误", 500);
                    return;
                }
                if (result.getStatus() != 200) {
                    triggerListenerError(result.getInfo(), result.getStatus());
                } else {
                    // The payload is passed on in its toString form; for a JSON string, that is
                    // the string itself.
                    callListener.onSuccess(result.getData().toString());
                }
            }

            @Override
            public void triggerListenerError(String message, int status) {
                callListener.onError(message, status);
            }
        });
    }

    public String getCommunityNo() {
        return communityNo;
    }

    public void setCommunityNo(String communityNo) {
        this.communityNo = communityNo;
    }

    public KeyGeneratorListener getListener() {
        return listener;
    }

    /**
     * Runs Precondition.checkNotNull before storing; the full create calls this with its own
     * listener argument.
     */
    public void setListener(@NonNull KeyGeneratorListener listener) {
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
}

/*
 * Base callback for the fetchers that maps each DomainCallback failure kind to a fixed message and
 * status. It sends these, together with the failures a subclass detects itself, to
 * triggerListenerError. Subclasses implement success and triggerListenerError.
 */
package com.beltabex.sdk.fetcher;

import com.beltabex.sdk.domain.DomainCallback;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

public abstract class ResponseCommon implements DomainCallback<ResponseBody> {
    @Override
    public void unauthenticated(Response<?> response) {
        triggerListenerError("请求验证出错", 401);
    }

    @Override
    public void clientError(Response<?> response) {
        triggerListenerError("请求错误", 400);
    }

    @Override
    public void serverError(Response<?> response) {
        triggerListenerError("服务器内部错误", 500);
    }

    @Override
    public void networkError(IOException e) {
        // Connection failures share status 403 with the body-read failures reported by the
        // fetchers.
        triggerListenerError("网络连接不可用", 403);
    }

    @Override
    public void unexpectedError(Throwable t) {
        triggerListenerError("未知错误", 400);
    }

    @Override
    public abstract void success(Response<ResponseBody> response);

    public abstract void triggerListenerError(String message, int status);
}

/*
 * ServerService methods return this type; the adapter factory wraps each Retrofit Call in it.
 */
package com.beltabex.sdk.domain;

/**
 * 可取消的请求，结果通过{@link DomainCallback}回调
 *
 */
public interface DomainCall<T> {

    void enqueue(DomainCallback<T> callback);

    void cancel();

    DomainCall<T> clone();

}

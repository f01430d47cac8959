/*
 * Callback for an operation that reports success with no data, or an error message with a status
 * code.
 */
package com.beltabex.sdk.fetcher.listener;

public interface KeyInvalidListener {
    void onSuccess();
    void onError(String message, int status);
}

/*
 * Callback for an operation that returns encrypted text on success, or an error message with a
 * status code.
 */
package com.beltabex.sdk.fetcher.listener;

public interface KeyGeneratorListener {
    void onSuccess(String encryptedText);
    void onError(String message, int status);
}

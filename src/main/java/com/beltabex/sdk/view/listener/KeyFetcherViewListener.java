/*
 * Callback contract with a success signal and an error signal carrying a message and numeric code.
 */
package com.beltabex.sdk.view.listener;

public interface KeyFetcherViewListener {

    void onSuccess();

    void onError(String error, int errorCode);

}

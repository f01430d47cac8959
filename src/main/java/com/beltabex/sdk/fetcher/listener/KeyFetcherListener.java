package com.beltabex.sdk.fetcher.listener;

import com.beltabex.sdk.domain.pojo.QRCode;

/**
 * @brief the listener of KeyFetcher
 */
public interface KeyFetcherListener {
    /**
     * Called with the fetched key; the fragment renders it on the main thread.
     */
    void onSuccess(QRCode key);

    void onError(String message, int status);
}

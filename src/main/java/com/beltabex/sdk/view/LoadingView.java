package com.beltabex.sdk.view;

/**
 * @brief display loading view, in fact its implement is {@link com.beltabex.sdk.view.fragment.KeyFetcherFragment}
 */
public interface LoadingView {
    /**
     * In the fragment, this hides the key and logo and shows progress; hideLoading reverses it.
     */
    void showLoading();

    void hideLoading();

    void showError(String message, int status);
}

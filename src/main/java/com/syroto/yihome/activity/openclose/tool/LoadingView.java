/*
 * Contract for showing and hiding a loading state and reporting errors.
 */
package com.syroto.yihome.activity.openclose.tool;

public interface LoadingView {

    void showLoading();

    void hideLoading();

    void showError(String message);

}

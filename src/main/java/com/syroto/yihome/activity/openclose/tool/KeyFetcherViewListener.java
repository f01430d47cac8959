/*
 * Receives either the QR code bitmap or an error message and code.
 */
package com.syroto.yihome.activity.openclose.tool;

import android.graphics.Bitmap;

public interface KeyFetcherViewListener {

    void onSuccess(Bitmap key);

    void onError(String message, int code);

}

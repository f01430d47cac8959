/*
 * Static logging helper that writes every message under one fixed Android log tag and splits long
 * info messages into pieces, while one global switch silences all three logging calls.
 */
package com.hikvision.cloud.sdk.util;

import android.util.Log;

public class LogUtils {

    private static boolean DEBUG_MODE = true;

    private static String TAG = "HikCloudOpenSDK";

    private static int MAX_LENGTH = 3000;

    public static void deBug(String content) {
        if (DEBUG_MODE) {
            if (content.length() > MAX_LENGTH) {
                Log.i(TAG, "content length:" + content.length());
                // Each piece is MAX_LENGTH characters, and the last may be shorter: 7000
                // characters give i = 0, 1, 2 and the ranges 0–3000, 3000–6000 and 6000 to the
                // end.
                for (int i = 0; i <= content.length() / MAX_LENGTH; i++) {
                    final int temp = (i + 1) * MAX_LENGTH;
                    if (temp >= content.length()) {
                        Log.i(TAG, content.substring(i * MAX_LENGTH));
                    } else {
                        Log.i(TAG, content.substring(i * MAX_LENGTH, temp));
                    }
                }
            } else {
                Log.i(TAG, content);
            }

        }

    }

    public static void error(String message) {
        if (DEBUG_MODE) {
            Log.e(TAG, message);
        }
    }

    public static void error(String message, Throwable tr) {
        if (DEBUG_MODE) {
            Log.e(TAG, message, tr);
        }
    }

    /**
     * The flag is static, so switching it off mutes logging for every caller in the process.
     */
    public static void setDebugMode(boolean debug) {
        DEBUG_MODE = debug;
    }
}

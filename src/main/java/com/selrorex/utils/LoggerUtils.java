/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package com.selrorex.utils;

import android.support.annotation.NonNull;
import android.util.Log;

public final class LoggerUtils {
    private static final String TAG = "selrorex";

    private LoggerUtils() {
    }

    public static void debug(@NonNull String message) {
        Log.d(TAG, message);
    }
}

/*
 * Gives a per-install identifier, kept in a private preferences file named after the package.
 */
package com.selrorex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import java.util.UUID;

public final class AppUtils {
    private static final String PREF_DEVICE_ID = "device-id";

    private AppUtils() {
    }

    /**
     * The id of this install: made once, then kept.
     */
    @NonNull
    public static String getDeviceId(@NonNull Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName() + "_device", Context.MODE_PRIVATE);
        // Null on the first call, when nothing has been stored yet.
        String deviceId = preferences.getString(PREF_DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            // apply() writes to disk in the background, but the in-memory preferences already hold
            // the id, so later calls return the same value.
            preferences.edit().putString(PREF_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }
}

package com.selrorex;

import android.support.annotation.NonNull;

/**
 * What the application tells about itself and the device it runs on.
 */
public interface AppInfo {

    @NonNull
    String getAppName();

    @NonNull
    String getDevice();

    @NonNull
    String getOS();

    @NonNull
    String getVersion();

    @NonNull
    String getDeviceId_2();
}

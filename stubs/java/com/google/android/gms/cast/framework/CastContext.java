/*
 * Stand-in for Google Play services' cast framework (com.google.android.gms.cast.framework): the shared cast
 * context, which here only holds the selector of cast routes.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.media.MediaRouteSelector;

/**
 * The cast context shared by the process.
 */
public final class CastContext {

    private static CastContext sharedInstance;

    private final MediaRouteSelector mergedSelector = new MediaRouteSelector();

    private CastContext() {
    }

    @NonNull
    public static synchronized CastContext getSharedInstance(@NonNull Context context) {
        if (sharedInstance == null) {
            sharedInstance = new CastContext();
        }
        return sharedInstance;
    }

    @NonNull
    public MediaRouteSelector getMergedSelector() {
        return mergedSelector;
    }
}

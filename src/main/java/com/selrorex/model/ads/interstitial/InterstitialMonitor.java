package com.selrorex.model.ads.interstitial;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.selrorex.arch.Subscription;

/**
 * Shows interstitial ads; the subscription ends a show that is waiting.
 */
public interface InterstitialMonitor {

    @Nullable
    Subscription show(@NonNull InterstitialView view, boolean force, @NonNull ShowBehavior behavior,
                      boolean onlyLoaded, long startDelay, long waitTimeout);
}

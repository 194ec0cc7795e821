package com.selrorex.model.ads.rewarded_video;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.selrorex.arch.Subscription;

/**
 * Shows rewarded video ads; the subscription ends a show that is waiting.
 */
public interface RewardedVideoMonitor {

    @Nullable
    Subscription show(@NonNull RewardedVideoView view, boolean force, boolean onlyLoaded, long startDelay,
                      long waitTimeout);
}

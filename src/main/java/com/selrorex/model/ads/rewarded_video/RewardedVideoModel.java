package com.selrorex.model.ads.rewarded_video;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.selrorex.model.ads.AdProvider;

/**
 * Rewarded video ads, made by the app's factory and shown by its monitor.
 */
public class RewardedVideoModel {
    private final Factory factory;
    private final RewardedVideoMonitor monitor;

    public RewardedVideoModel(@NonNull Factory factory, @NonNull RewardedVideoMonitor monitor) {
        this.factory = factory;
        this.monitor = monitor;
    }

    public interface Factory {
        @Nullable
        RewardedVideoView createRewardedVideoView(@NonNull AdProvider provider);
    }
}

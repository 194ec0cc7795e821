package com.selrorex.model.ads.rewarded_video;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.selrorex.model.ads.AdProvider;

/**
 * Rewarded video ads, made by the app's factory and shown by its monitor.
 */
public class RewardedVideoModel {

    public RewardedVideoModel(@NonNull Factory factory, @NonNull RewardedVideoMonitor monitor) {
    }

    public interface Factory {
        @Nullable
        RewardedVideoView createRewardedVideoView(@NonNull AdProvider provider);
    }
}

package com.selrorex.model.ads.rewarded_video;

/**
 * A rewarded video ad.
 */
public interface RewardedVideoView {
}

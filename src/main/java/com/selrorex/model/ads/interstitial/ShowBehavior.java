package com.selrorex.model.ads.interstitial;

/**
 * How an interstitial ad is shown.
 */
public interface ShowBehavior {
}

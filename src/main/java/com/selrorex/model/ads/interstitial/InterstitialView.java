package com.selrorex.model.ads.interstitial;

/**
 * A full-screen ad.
 */
public interface InterstitialView {
}

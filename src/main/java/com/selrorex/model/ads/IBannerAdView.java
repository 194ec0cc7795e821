package com.selrorex.model.ads;

/**
 * A banner ad.
 */
public interface IBannerAdView {
}

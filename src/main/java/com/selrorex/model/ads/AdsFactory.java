package com.selrorex.model.ads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Makes the banners of an ad provider; null when it makes none.
 */
public interface AdsFactory {

    @Nullable
    IBannerAdView createBanner(@NonNull AdProvider provider);

    @Nullable
    IBannerAdView createDisconnectBanner(@NonNull AdProvider provider);
}

package com.selrorex.model.ads.interstitial;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.selrorex.model.ads.AdProvider;

/**
 * Interstitial ads, made by the app's factory and shown by its monitor.
 */
public class InterstitialModel {

    public InterstitialModel(@NonNull Factory factory, @NonNull InterstitialMonitor monitor) {
    }

    public interface Factory {
        @Nullable
        InterstitialView createInterstitialView(@NonNull AdProvider provider);
    }
}

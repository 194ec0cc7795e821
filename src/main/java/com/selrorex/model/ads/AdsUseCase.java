package com.selrorex.model.ads;

import android.support.annotation.NonNull;

/**
 * Banner ads, made by the app's factory.
 */
public class AdsUseCase {

    public AdsUseCase(@NonNull AdsFactory factory) {
    }
}

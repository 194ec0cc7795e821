package com.selrorex.model.localization;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * The app's string resources, given by its R.string class, that translations apply to.
 */
public class LocalizationResources {

    public LocalizationResources(@NonNull Context context, @NonNull Class<?> strings) {
    }
}

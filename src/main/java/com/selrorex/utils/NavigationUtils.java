/*
 * Each public method builds an implicit intent (send text, view a URL, view the store page) and
 * passes it to start, which launches it from any kind of Context.
 */
package com.selrorex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

/**
 * Hands text and pages to the other apps of the device.
 */
public final class NavigationUtils {

    private NavigationUtils() {
    }

    public static void share(@NonNull Context context, @NonNull String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser, given no title, makes the user pick the target app each time instead of
        // using a default.
        start(context, Intent.createChooser(intent, null));
    }

    public static void openBrowser(@NonNull Context context, @NonNull String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens this app's page in the store app.
     */
    public static void showGooglePlayRateView(@NonNull Context context) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
    }

    private static void start(@NonNull Context context, @NonNull Intent intent) {
        // Starting an activity from a non-Activity context such as the Application requires
        // FLAG_ACTIVITY_NEW_TASK, otherwise Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

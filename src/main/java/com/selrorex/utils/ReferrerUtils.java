/*
 * Builds a shareable store link that carries this install's device id, encrypted by Crypt, as the
 * referrer query parameter.
 */
package com.selrorex.utils;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.selrorex.crypt.Crypt;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

public final class ReferrerUtils {

    private ReferrerUtils() {
    }

    /**
     * The store page of this app, with the encrypted device id as its install referrer.
     */
    @NonNull
    public static String getGooglePlayAppUrl(@NonNull Context context, @NonNull Crypt crypt, @NonNull String deviceId) {
        try {
            // Uri.encode escapes whatever characters the encrypted text holds, so it cannot break
            // the query string.
            return "https://play.google.com/store/apps/details?id=" + context.getPackageName()
                    + "&referrer=" + Uri.encode(crypt.encrypt(deviceId.getBytes(Charset.forName("UTF-8"))));
        } catch (GeneralSecurityException e) {
            // Encryption failure is rethrown unchecked, so callers have no checked exception to
            // handle.
            throw new IllegalStateException(e);
        }
    }
}

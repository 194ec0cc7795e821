package com.selrorex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selrorex.BaseVpnApplication;

/**
 * Hands the install referrer that the store sends after an install to the application.
 */
public class InstallReferrerReceiver extends BroadcastReceiver {
    private static final String EXTRA_REFERRER = "referrer";

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra(EXTRA_REFERRER);
        if (!TextUtils.isEmpty(referrer)) {
            ((BaseVpnApplication) context.getApplicationContext()).onReferrer(referrer);
        }
    }
}

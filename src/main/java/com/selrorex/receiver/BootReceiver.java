/*
 * Reacts to the boot-completed broadcast and, when the ConnectOnBootUseCase setting is on, starts
 * a VPN connection through the VpnClientUseCase from Provider.
 */
package com.selrorex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selrorex.arch.Provider;
import com.selrorex.model.client.VpnClientUseCase;
import com.selrorex.model.settings.ConnectOnBootUseCase;

/**
 * Connects after the device has started when connect-on-boot is on.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // For any other action the setting is never read.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())
                && Provider.get(ConnectOnBootUseCase.class).isConnectOnBoot()) {
            Provider.get(VpnClientUseCase.class).connect(false);
        }
    }
}

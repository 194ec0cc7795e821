package com.selrorex.model.settings;

import android.support.annotation.NonNull;

/**
 * Whether the app warns when the device joins an open Wi-Fi network.
 */
public class WifiAlertUseCase {

    public WifiAlertUseCase(@NonNull SettingsRepository repository, boolean defaultValue) {
    }
}

package com.selrorex.model.settings;

import android.support.annotation.NonNull;

/**
 * Whether the app warns when the device joins an open Wi-Fi network.
 */
public class WifiAlertUseCase extends SettingUseCase<WifiAlertUseCase.Subscriber, Boolean> {

    public WifiAlertUseCase(@NonNull SettingsRepository repository, boolean defaultValue) {
        super(repository, "wifi_alert", null, defaultValue);
    }

    @NonNull
    @Override
    protected Boolean decode(@NonNull String value) {
        return Boolean.valueOf(value);
    }

    @Override
    protected void accept(@NonNull Subscriber subscriber, Boolean[] values, Boolean value, boolean byUser) {
        subscriber.onWifiAlert(value, byUser);
    }

    public interface Subscriber {
        void onWifiAlert(boolean value, boolean byUser);
    }
}

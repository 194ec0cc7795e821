/*
 * Stores the connect-on-boot flag through SettingUseCase under its own key and reports it to
 * subscribers with whether the user set it. Reads fall back to the constructor's default while
 * nothing is stored.
 */
package com.selrorex.model.settings;

import android.support.annotation.NonNull;

/**
 * Whether the app connects when the device starts.
 */
public class ConnectOnBootUseCase extends SettingUseCase<ConnectOnBootUseCase.Subscriber, Boolean> {

    public ConnectOnBootUseCase(@NonNull SettingsRepository repository, boolean defaultValue) {
        // Passes null for the offered values because a yes/no setting offers no list.
        super(repository, "connect_on_boot", null, defaultValue);
    }

    public boolean isConnectOnBoot() {
        // Unboxing is safe here: the default is a primitive boolean and decode never returns null.
        return getValue();
    }

    public void setConnectOnBoot(boolean value, boolean byUser) {
        setValue(value, byUser);
    }

    @NonNull
    @Override
    protected Boolean decode(@NonNull String value) {
        // Boolean.valueOf gives true only for "true", in any case, so any other stored text reads
        // as false.
        return Boolean.valueOf(value);
    }

    @Override
    protected void accept(@NonNull Subscriber subscriber, Boolean[] values, Boolean value, boolean byUser) {
        subscriber.onConnectOnBoot(value, byUser);
    }

    public interface Subscriber {
        void onConnectOnBoot(boolean value, boolean byUser);
    }
}

/*
 * Keeps the flag for connecting on opening as a stored setting under its own key, with the default
 * until one is stored. Subscribers receive the value and whether the user chose it.
 */
package com.selrorex.model.settings;

import android.support.annotation.NonNull;

/**
 * Whether the app connects when it is opened.
 */
public class OneClickConnectUseCase extends SettingUseCase<OneClickConnectUseCase.Subscriber, Boolean> {

    public OneClickConnectUseCase(@NonNull SettingsRepository repository, boolean defaultValue) {
        // Passes null for the offered values because a boolean has no list of choices to show.
        super(repository, "one_click_connect", null, defaultValue);
    }

    public boolean isOneClickConnect() {
        // Returns the boxed Boolean unboxed; it cannot be null because the default is a primitive
        // and decode always returns a value.
        return getValue();
    }

    public void setOneClickConnect(boolean value, boolean byUser) {
        setValue(value, byUser);
    }

    @NonNull
    @Override
    protected Boolean decode(@NonNull String value) {
        // Any stored text other than "true", in any case, becomes false.
        return Boolean.valueOf(value);
    }

    @Override
    protected void accept(@NonNull Subscriber subscriber, Boolean[] values, Boolean value, boolean byUser) {
        subscriber.onOneClickConnect(value, byUser);
    }

    public interface Subscriber {
        void onOneClickConnect(boolean value, boolean byUser);
    }
}

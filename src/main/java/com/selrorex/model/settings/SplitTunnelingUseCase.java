/*
 * Keeps the split-tunneling flag under its own key, with the constructor's default while nothing
 * is stored. Subscribers receive the flag and whether the user set it.
 */
package com.selrorex.model.settings;

import android.support.annotation.NonNull;

/**
 * Whether the IPsec client tunnels only part of the traffic.
 */
public class SplitTunnelingUseCase extends SettingUseCase<SplitTunnelingUseCase.Subscriber, Boolean> {

    public SplitTunnelingUseCase(@NonNull SettingsRepository repository, boolean defaultValue) {
        // Passes null for the offered values because a boolean setting has no list of choices.
        super(repository, "split_tunneling", null, defaultValue);
    }

    public boolean isSplitTunneling() {
        // Unboxing cannot hit null: the default is a primitive boolean and decode always returns a
        // Boolean.
        return getValue();
    }

    public void setSplitTunneling(boolean value, boolean byUser) {
        setValue(value, byUser);
    }

    @NonNull
    @Override
    protected Boolean decode(@NonNull String value) {
        // Any stored text other than "true", ignoring case, reads as false.
        return Boolean.valueOf(value);
    }

    @Override
    protected void accept(@NonNull Subscriber subscriber, Boolean[] values, Boolean value, boolean byUser) {
        subscriber.onSplitTunneling(value, byUser);
    }

    public interface Subscriber {
        void onSplitTunneling(boolean value, boolean byUser);
    }
}

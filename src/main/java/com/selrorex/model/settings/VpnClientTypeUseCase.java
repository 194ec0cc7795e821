/*
 * Keeps the chosen VPN client type as a stored enum name. The offered types live only in memory
 * and can be replaced from the config. Subscribers hear both together with whether the user made
 * the choice, at subscribe and again whenever either one changes.
 */
package com.selrorex.model.settings;

import android.support.annotation.NonNull;

import com.selrorex.model.client.VpnClientType;

/**
 * The VPN client type to connect with, among the types offered by the config.
 */
public class VpnClientTypeUseCase extends SettingUseCase<VpnClientTypeUseCase.Subscriber, VpnClientType> {

    public VpnClientTypeUseCase(@NonNull SettingsRepository repository, @NonNull VpnClientType[] values,
                                @NonNull VpnClientType defaultValue) {
        // Starts with the constructor's types as the offered list until setVpnClientTypes replaces
        // it.
        super(repository, "vpn_client_type", values, defaultValue);
    }

    @NonNull
    public VpnClientType getVpnClientType() {
        return getValue();
    }

    public void setVpnClientType(@NonNull VpnClientType type, boolean byUser) {
        setValue(type, byUser);
    }

    @NonNull
    public VpnClientType[] getVpnClientTypes() {
        // Returns the array held in the field itself, so changes to its elements change the
        // offered list.
        return values;
    }

    /**
     * The types offered, from the config; they are not stored.
     */
    public void setVpnClientTypes(@NonNull VpnClientType[] types) {
        // Only memory changes: after a restart the constructor's array is offered again until this
        // is called once more.
        values = types;
        // Tells subscribers again so they get the new list together with the current value.
        notify(this);
    }

    @NonNull
    @Override
    protected VpnClientType decode(@NonNull String value) {
        // A stored name with no matching VpnClientType constant makes valueOf throw
        // IllegalArgumentException.
        return VpnClientType.valueOf(value);
    }

    @Override
    protected void accept(@NonNull Subscriber subscriber, VpnClientType[] types, VpnClientType type, boolean byUser) {
        subscriber.onVpnClientType(types, type, byUser);
    }

    public interface Subscriber {
        void onVpnClientType(@NonNull VpnClientType[] types, @NonNull VpnClientType type, boolean byUser);
    }
}

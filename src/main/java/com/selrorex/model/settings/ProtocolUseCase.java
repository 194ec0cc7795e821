/*
 * Keeps the OpenVPN protocol as a stored setting among the offered values, stored as the enum's
 * name. Subscribers receive the offered protocols, the current one and whether the user chose it.
 */
package com.selrorex.model.settings;

import android.support.annotation.NonNull;

import com.android.lib_vpn.Protocol;

/**
 * The transport protocol of the OpenVPN client.
 */
public class ProtocolUseCase extends SettingUseCase<ProtocolUseCase.Subscriber, Protocol> {

    public ProtocolUseCase(@NonNull SettingsRepository repository, @NonNull Protocol[] values,
                           @NonNull Protocol defaultValue) {
        // The offered protocols passed here are what subscribers get as their list; the key is
        // "protocol".
        super(repository, "protocol", values, defaultValue);
    }

    @NonNull
    public Protocol getProtocol() {
        return getValue();
    }

    public void setProtocol(@NonNull Protocol protocol, boolean byUser) {
        setValue(protocol, byUser);
    }

    @NonNull
    @Override
    protected Protocol decode(@NonNull String value) {
        // Stored names come from encode, which stores an enum's name. A stored name that no
        // Protocol constant has makes valueOf throw IllegalArgumentException, so getProtocol and
        // subscribing would fail.
        return Protocol.valueOf(value);
    }

    @Override
    protected void accept(@NonNull Subscriber subscriber, Protocol[] protocols, Protocol protocol, boolean byUser) {
        // Passes along the offered list with the value so a subscriber can show the choices and
        // mark the current one.
        subscriber.onProtocol(protocols, protocol, byUser);
    }

    public interface Subscriber {
        void onProtocol(@NonNull Protocol[] protocols, @NonNull Protocol protocol, boolean byUser);
    }
}

package com.selrorex.model.client;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.lib_vpn.Protocol;
import com.android.lib_vpn.VpnClient;
import com.android.lib_vpn.VpnState;
import com.selrorex.model.SubscribableUseCase;

import java.io.InputStream;

/**
 * Drives the VPN library's client with what the application hands it and tells its observers
 * each state the client reports.
 */
public class VpnClientUseCase extends SubscribableUseCase<VpnClientUseCase.Observer> {
    private final VpnClient client;
    private VpnState state;
    private SessionEndedError sessionEndedError;

    public VpnClientUseCase() {
        client = new VpnClient(new VpnClient.Listener() {
            @Override
            public void onStateChanged(@NonNull VpnState state) {
                // A disconnect asked by endSession is reported as the session's end.
                if (sessionEndedError != null && state instanceof VpnState.Disconnected) {
                    state = sessionEndedError;
                }
                sessionEndedError = null;
                VpnClientUseCase.this.state = state;
                VpnClientUseCase.this.notify(VpnClientUseCase.this);
            }
        });
        state = client.getState();
    }

    public void init(@NonNull Context context) {
        client.init(context);
    }

    @NonNull
    public VpnState getState() {
        return state;
    }

    /**
     * @param byUser whether the user asked for it, rather than the app
     */
    public void connect(boolean byUser) {
        client.connect();
    }

    public void disconnect(boolean byUser) {
        client.disconnect();
    }

    /**
     * Ends the connection because the free session of the given length (ms) ran out.
     */
    public void endSession(long duration) {
        sessionEndedError = new SessionEndedError(duration);
        client.disconnect();
    }

    /**
     * The servers to try, the first one first.
     */
    public void setAddresses(@Nullable String[] addresses) {
        client.setAddresses(addresses);
    }

    public void setCredentials(@Nullable String username, @Nullable String password) {
        client.setCredentials(username, password);
    }

    public void setOpenVpnProfile(@Nullable InputStream profile, @Nullable String port, @NonNull Protocol protocol) {
        client.setOpenVpnProfile(profile, port, protocol);
    }

    public void setIPsecProfile(@Nullable IPsecClientConfig config, boolean splitTunneling) {
        client.setIPsecProfile(config != null ? config.getProfileId() : null,
                config != null ? config.getCertificateUrl() : null, splitTunneling);
    }

    @Override
    public void accept(Observer observer) {
        observer.onVpnClientStateChanged(state);
    }

    public interface Observer {
        void onVpnClientStateChanged(@NonNull VpnState state);
    }
}

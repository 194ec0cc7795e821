/*
 * Stand-in for the VPN library (com.android.lib_vpn): its client, without a device tunnel or a VPN
 * server. It checks its input as the library does, then reports Connecting and, a moment later,
 * Connected; every state reaches the listener on the main thread.
 */
package com.android.lib_vpn;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.lib_vpn.error.EmptyAddressError;
import com.android.lib_vpn.error.EmptyCredentialsError;
import com.android.lib_vpn.error.NoNetworkError;
import com.android.lib_vpn.error.NotInitializedError;

import java.io.InputStream;
import java.util.Scanner;

/**
 * The credentials, port, protocol, certificate URL and split-tunneling flag are stored but never
 * used to reach a server: connect only checks them for emptiness, in a fixed order where the first
 * failure wins, and reads the port, protocol and flag only into the Connecting text.
 */
public class VpnClient {
    private static final long CONNECT_MILLIS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Listener listener;
    private Context context;
    private VpnState state = new NotInitializedError();

    private String[] addresses;
    private String username;
    private String password;
    private boolean ipsec;
    private String profile;
    private String port;
    private Protocol protocol;
    private String certificateUrl;
    private boolean splitTunneling;

    private final Runnable connected = new Runnable() {
        @Override
        public void run() {
            report(new VpnState.Connected());
        }
    };

    public VpnClient(@NonNull Listener listener) {
        this.listener = listener;
    }

    public void init(@NonNull Context context) {
        this.context = context.getApplicationContext();
        report(new VpnState.Disconnected());
    }

    @NonNull
    public VpnState getState() {
        return state;
    }

    public void setAddresses(@Nullable String[] addresses) {
        this.addresses = addresses;
    }

    public void setCredentials(@Nullable String username, @Nullable String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * An OpenVPN tunnel from the client profile that the stream holds (read at once).
     */
    public void setOpenVpnProfile(@Nullable InputStream profile, @Nullable String port, @NonNull Protocol protocol) {
        this.ipsec = false;
        this.profile = read(profile);
        this.port = port;
        this.protocol = protocol;
    }

    public void setIPsecProfile(@Nullable String profileId, @Nullable String certificateUrl, boolean splitTunneling) {
        this.ipsec = true;
        this.profile = profileId;
        this.certificateUrl = certificateUrl;
        this.splitTunneling = splitTunneling;
    }

    public void connect() {
        handler.removeCallbacks(connected);
        if (context == null) {
            post(new NotInitializedError());
        } else if (!isNetworkConnected()) {
            post(new NoNetworkError());
        } else if (addresses == null || addresses.length == 0 || TextUtils.isEmpty(addresses[0])) {
            post(new EmptyAddressError());
        } else if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            post(new EmptyCredentialsError());
        } else if (TextUtils.isEmpty(profile) || (ipsec && TextUtils.isEmpty(certificateUrl))) {
            post(new NotInitializedError());
        } else {
            // For example, an OpenVPN profile with UDP, address vpn1 and port 1194 gives "OpenVPN
            // UDP to vpn1:1194".
            post(new VpnState.Connecting(ipsec
                    ? "IPsec " + profile + " to " + addresses[0] + (splitTunneling ? ", split tunneling" : "")
                    : "OpenVPN " + protocol + " to " + addresses[0] + ":" + port));
            handler.postDelayed(connected, CONNECT_MILLIS);
        }
    }

    public void disconnect() {
        handler.removeCallbacks(connected);
        post(new VpnState.Disconnected());
    }

    private boolean isNetworkConnected() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private void post(@NonNull final VpnState state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                report(state);
            }
        });
    }

    private void report(@NonNull VpnState state) {
        this.state = state;
        listener.onStateChanged(state);
    }

    @Nullable
    private static String read(@Nullable InputStream stream) {
        if (stream == null) {
            return null;
        }
        Scanner scanner = new Scanner(stream, "UTF-8").useDelimiter("\\A");
        try {
            return scanner.hasNext() ? scanner.next() : null;
        } finally {
            scanner.close();
        }
    }

    public interface Listener {
        void onStateChanged(@NonNull VpnState state);
    }
}

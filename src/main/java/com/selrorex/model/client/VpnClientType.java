package com.selrorex.model.client;

import android.support.annotation.NonNull;

/**
 * The kinds of VPN client the app can connect with.
 */
public enum VpnClientType {
    OPEN_VPN,
    IPSEC,
    UNKNOWN;

    @NonNull
    public static String getLabel(@NonNull VpnClientType type) {
        switch (type) {
            case OPEN_VPN:
                return "OpenVPN";
            case IPSEC:
                return "IPsec";
            default:
                return "Unknown";
        }
    }
}

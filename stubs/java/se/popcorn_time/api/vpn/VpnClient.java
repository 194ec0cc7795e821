/*
 * Stand-in for the Popcorn Time VPN API (se.popcorn_time.api.vpn): the VPN status that this app reports.
 */
package se.popcorn_time.api.vpn;

import android.support.annotation.NonNull;

/**
 * The status of this app's VPN (1 connected, 2 otherwise) and the package it comes from.
 */
public class VpnClient {

    private final String packageName;
    private int status = 2;

    VpnClient(@NonNull String packageName) {
        this.packageName = packageName;
    }

    @NonNull
    public String getPackageName() {
        return packageName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

/*
 * Stand-in for the VPN library (com.android.lib_vpn): the states that its client reports.
 */
package com.android.lib_vpn;

import android.support.annotation.NonNull;

public abstract class VpnState {

    public static class Connected extends VpnState {
    }

    public static class Disconnected extends VpnState {
    }

    public static class Connecting extends VpnState {
        private final String status;

        public Connecting(@NonNull String status) {
            this.status = status;
        }

        @NonNull
        public String getStatus() {
            return status;
        }
    }

    /**
     * The connection failed or ended for the reason that the subclass names.
     */
    public static class Error extends VpnState {
    }
}

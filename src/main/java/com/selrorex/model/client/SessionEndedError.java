package com.selrorex.model.client;

import com.android.lib_vpn.VpnState;

/**
 * The connection ended because the free session of the given length ran out.
 */
public class SessionEndedError extends VpnState.Error {
    private final long duration;

    public SessionEndedError(long duration) {
        this.duration = duration;
    }

    /**
     * The session's length in milliseconds.
     */
    public long getDuration() {
        return duration;
    }
}

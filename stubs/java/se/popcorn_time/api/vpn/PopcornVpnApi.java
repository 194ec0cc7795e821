/*
 * Stand-in for the Popcorn Time VPN API (se.popcorn_time.api.vpn): the broadcasts between Popcorn Time and a VPN app.
 */
package se.popcorn_time.api.vpn;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

/**
 * Creates the client of this app and broadcasts its VPN status to Popcorn Time.
 */
public final class PopcornVpnApi {

    /** Broadcast by the VPN app: its status. */
    public static final String ACTION_VPN = "se.popcorn_time.api.action.VPN";
    /** Broadcast by Popcorn Time: a request to the VPN app. */
    public static final String ACTION_APP = "se.popcorn_time.api.action.APP";

    public static final String EXTRA_PACKAGE_NAME = "se.popcorn_time.api.extra.PACKAGE_NAME";
    public static final String EXTRA_STATUS = "se.popcorn_time.api.extra.STATUS";
    public static final String EXTRA_REQUEST = "se.popcorn_time.api.extra.REQUEST";

    public static final String REQUEST_CONNECT = "connect";
    public static final String REQUEST_DISCONNECT = "disconnect";
    public static final String REQUEST_STATUS = "status";

    private PopcornVpnApi() {
    }

    @NonNull
    public static VpnClient createClient(@NonNull Context context) {
        return new VpnClient(context.getPackageName());
    }

    public static void sendStatus(@NonNull Context context, @NonNull VpnClient client) {
        Intent intent = new Intent(ACTION_VPN);
        intent.putExtra(EXTRA_PACKAGE_NAME, client.getPackageName());
        intent.putExtra(EXTRA_STATUS, client.getStatus());
        context.sendBroadcast(intent);
    }
}

/*
 * Stand-in for the Popcorn Time VPN API (se.popcorn_time.api.vpn): the receiver of Popcorn Time's requests.
 */
package se.popcorn_time.api.vpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

/**
 * Receives the {@link PopcornVpnApi#ACTION_APP} broadcast and passes its request (connect, disconnect or status)
 * to the VPN app.
 */
public abstract class PopcornVpnReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String request = intent.getStringExtra(PopcornVpnApi.EXTRA_REQUEST);
        if (PopcornVpnApi.REQUEST_CONNECT.equals(request)) {
            onVpnConnect(context);
        } else if (PopcornVpnApi.REQUEST_DISCONNECT.equals(request)) {
            onVpnDisconnect(context);
        } else if (PopcornVpnApi.REQUEST_STATUS.equals(request)) {
            VpnClient client = PopcornVpnApi.createClient(context);
            client.setStatus(getVpnStatus(context));
            PopcornVpnApi.sendStatus(context, client);
        }
    }

    /**
     * @return 1 if the VPN is connected, 2 otherwise
     */
    protected abstract int getVpnStatus(@NonNull Context context);

    protected abstract void onVpnConnect(@NonNull Context context);

    protected abstract void onVpnDisconnect(@NonNull Context context);
}

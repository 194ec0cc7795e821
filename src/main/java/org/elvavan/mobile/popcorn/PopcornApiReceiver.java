/*
 * Answers VPN requests that arrive through the PopcornVpnReceiver base class. Status queries read
 * the current state from the shared VpnClientUseCase. Connect and disconnect requests are not
 * carried out here; each is passed to MainActivity as an intent with the matching action and a
 * category asking it to hide after the action.
 */
package org.elvavan.mobile.popcorn;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.android.lib_vpn.VpnState;
import com.selrorex.arch.Provider;
import com.selrorex.model.client.VpnClientUseCase;

import org.elvavan.mobile.view.MainActivity;

import se.popcorn_time.api.vpn.PopcornVpnReceiver;

/**
 * Popcorn intent listener.
 */
public final class PopcornApiReceiver extends PopcornVpnReceiver {

    /**
     * Maps the client state to the two codes the base class expects, so every state other than
     * Connected, connecting ones included, reports 2.
     */
    @Override
    protected int getVpnStatus(@NonNull Context context) {
        // 1 - connected, 2 - disconnected
        return Provider.get(VpnClientUseCase.class).getState() instanceof VpnState.Connected
                ? 1
                : 2;
    }

    @Override
    protected void onVpnConnect(@NonNull Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(MainActivity.ACTION_CONNECT);
        intent.addCategory(MainActivity.CATEGORY_HIDE_AFTER_ACTION);
        // NEW_TASK is needed because the receiver's context is not an activity; CLEAR_TOP finishes
        // any activities above an existing MainActivity rather than stacking another on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onVpnDisconnect(@NonNull Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(MainActivity.ACTION_DISCONNECT);
        intent.addCategory(MainActivity.CATEGORY_HIDE_AFTER_ACTION);
        // Same launch setup as for connect; only the action differs.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}

/*
 * Non-cancelable dialog shown while the VPN client connects. It displays the status text carried
 * by the Connecting state, and its Cancel button asks the client to disconnect. When shown, it
 * renders the current state and then subscribes to VpnClientUseCase for changes; it unsubscribes
 * on dismiss.
 */
package org.elvavan.mobile.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.lib_vpn.VpnState;
import com.selrorex.arch.Provider;
import com.selrorex.model.client.VpnClientUseCase;
import com.selrorex.view.BaseDialog;

import org.elvavan.mobile.R;

/**
 * Connecting dialog. Show status and handle user cancel.
 */
public final class ConnectingDialog extends BaseDialog implements DialogInterface.OnClickListener,
        DialogInterface.OnShowListener, VpnClientUseCase.Observer {
    private static final int BUTTON_CANCEL = DialogInterface.BUTTON_NEGATIVE;
    private final VpnClientUseCase clientUseCase = Provider.get(VpnClientUseCase.class);

    private TextView tvStatus;

    public ConnectingDialog() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches do not close it, so the Cancel button is the only user
        // action.
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(isCancelable());
        // The title is the application's label resource.
        builder.setTitle(getContext().getApplicationInfo().labelRes);
        builder.setView(R.layout.dialog_connecting);
        AlertDialog dialog = builder.create();
        dialog.setButton(BUTTON_CANCEL, getString(android.R.string.cancel), this);
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (BUTTON_CANCEL == which) {
            clientUseCase.disconnect(true);
        }
    }

    @Override
    public void onShow(final DialogInterface dialog) {
        final AlertDialog alert = dialog instanceof AlertDialog ? (AlertDialog) dialog : null;
        if (alert != null) {
            tvStatus = (TextView) alert.findViewById(R.id.tv_status);
            // Setting the button's own click listener replaces AlertDialog's default handler,
            // which would dismiss after the click, so pressing Cancel only requests the disconnect
            // and the dialog stays open.
            Button cancelButton = alert.getButton(BUTTON_CANCEL);
            if (cancelButton != null) {
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConnectingDialog.this.onClick(alert, BUTTON_CANCEL);
                    }
                });
            }
        }
        // Renders once before subscribing, so the status is filled in even if no further change
        // arrives.
        onVpnClientStateChanged(clientUseCase.getState());
        clientUseCase.subscribe(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Pairs with the subscribe in onShow, so a dismissed dialog no longer receives state
        // updates.
        clientUseCase.unsubscribe(this);
    }

    @Override
    public void onVpnClientStateChanged(@NonNull VpnState state) {
        // Only Connecting carries a status; other states leave the text unchanged, and updates are
        // skipped while tvStatus is still unset.
        if (state instanceof VpnState.Connecting && tvStatus != null) {
            tvStatus.setText(((VpnState.Connecting) state).getStatus());
        }
    }
}

/*
 * Cancelable "Loading" dialog shown for a blocking injection named in its arguments. BaseActivity
 * installs the nested View as the BlockInjection default view. Its show and close calls open or
 * dismiss this dialog under one fixed tag. When the user cancels, the injection name, taken from
 * the arguments or the saved state, is passed to InjectionModel.cancel.
 */
package org.elvavan.mobile.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.TextView;

import com.selrorex.arch.Provider;
import com.selrorex.model.injection.BlockInjection;
import com.selrorex.model.injection.InjectionModel;
import com.selrorex.view.BaseDialog;

import org.elvavan.mobile.R;

/**
 * Injection dialog.
 * Show 'wait' dialog on injection activity.
 * Close dialog if user cancelled or try + cancel immediate.
 */
public final class InjectionDialog extends BaseDialog implements DialogInterface.OnShowListener {
    /**
     * Bundle key used both for the arguments written in show and for the saved instance state.
     */
    private static final String KEY_INJECTION_NAME = "injection_name";

    private String injectionName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // Saved state is read before the arguments so the name survives recreation; with neither
        // present, the name stays null and cancel does nothing.
        if (savedInstanceState != null) {
            injectionName = savedInstanceState.getString(KEY_INJECTION_NAME);
        } else {
            injectionName = getArguments() != null ? getArguments().getString(KEY_INJECTION_NAME) : null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_INJECTION_NAME, injectionName);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(isCancelable());
        // Reuses the connecting layout for its status text view.
        builder.setView(R.layout.dialog_connecting);
        return builder.create();
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        dialog.setOnShowListener(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Runs only for a user cancel such as back or an outside touch; close in View dismisses
        // the dialog, which does not reach this method.
        cancel();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        AlertDialog alert = dialog instanceof AlertDialog ? (AlertDialog) dialog : null;
        if (alert != null) {
            TextView tvStatus = (TextView) alert.findViewById(R.id.tv_status);
            // @todo translation
            tvStatus.setText("Loading");
        }
    }

    private void cancel() {
        // A null or empty name is skipped, so a dialog created without arguments cancels nothing.
        if (!TextUtils.isEmpty(injectionName)) {
            Provider.get(InjectionModel.class).cancel(injectionName);
        }
    }

    public static void show(@NonNull FragmentManager manager, @NonNull String tag, @NonNull String injectionName) {
        Bundle args = new Bundle(1);
        args.putString(KEY_INJECTION_NAME, injectionName);
        // BaseDialog.show receives the class together with an argument bundle holding only the
        // injection name.
        BaseDialog.show(manager, tag, InjectionDialog.class, args);
    }

    /**
     * Adapter through which BlockInjection shows and closes the dialog on one activity's fragment
     * manager.
     */
    public static class View implements BlockInjection.Callback.View {
        /**
         * A single fixed tag is used, so close ignores the injection name and dismisses by this
         * tag alone.
         */
        private static final String TAG = "injection_dialog";

        private final FragmentManager manager;

        public View(@NonNull FragmentManager manager) {
            this.manager = manager;
        }

        @Override
        public void show(@NonNull String injectionName) {
            InjectionDialog.show(manager, TAG, injectionName);
        }

        @Override
        public void close(@NonNull String injectionName) {
            InjectionDialog.dismiss(manager, TAG);
        }
    }
}

/*
 * Shows a rate-the-app prompt as an AlertDialog with a custom layout, and fills its texts and
 * buttons in onShow. The rate button records YES, but only if it is not already YES, logs an
 * event, opens the store rating page and dismisses. The close button and any other cancel record
 * LATER unless YES was already stored.
 */
package org.elvavan.mobile.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selrorex.arch.Provider;
import com.selrorex.model.application.IApplicationUseCase;
import com.selrorex.model.application.Rate;
import com.selrorex.model.events.Event;
import com.selrorex.model.events.EventUseCase;
import com.selrorex.utils.NavigationUtils;
import com.selrorex.view.BaseDialog;
import com.selrorex.view.RateView;

import org.elvavan.mobile.R;

public final class RateDialog extends BaseDialog implements DialogInterface.OnShowListener,
        RateView {

    private final IApplicationUseCase applicationUseCase = Provider.get(IApplicationUseCase.class);
    private final EventUseCase eventUseCase = Provider.get(EventUseCase.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Being cancelable lets back and outside taps cancel the dialog, which routes through
        // onCancel.
        setCancelable(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(),
                R.style.Theme_ElvaVan_Dialog_Rate);
        // The builder copies the fragment's cancelable flag so the AlertDialog behaves the same
        // way.
        builder.setCancelable(isCancelable());
        builder.setView(R.layout.rate);

        return builder.create();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // This registers the dialog itself as the show listener. onShow looks up the layout's
        // views, which it does only after the dialog is shown.
        dialog.setOnShowListener(this);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The uppercased app label feeds both the title, which is the rate string plus a space
        // plus the name, and the HTML message.
        String appName = getString(getContext().getApplicationInfo().labelRes).toUpperCase();
        AlertDialog alertDialog = (AlertDialog) dialog;
        String rateTitle = getString(R.string.rate).concat(" ").concat(appName);
        ((TextView) alertDialog.findViewById(R.id.tv_rate_title)).setText(rateTitle);

        ((ImageButton) alertDialog.findViewById(R.id.btn_rate_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button cancels rather than dismisses, so onCancel records LATER.
                getDialog().cancel();
            }
        });

        ((TextView) alertDialog.findViewById(R.id.tv_rate_message)).setText(Html.fromHtml(getString(
                R.string.rate_message, appName)));

        ((Button) alertDialog.findViewById(R.id.btn_rate)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This guard makes the YES event fire only on the first positive choice. Later
                // taps still open the rating page.
                if (Rate.YES != applicationUseCase.getRate()) {
                    applicationUseCase.setRate(Rate.YES);
                    eventUseCase.event(Event.RATE_YES_SELECTED);
                }
                NavigationUtils.showGooglePlayRateView(getContext());
                // dismiss does not trigger onCancel, so the stored YES is not overwritten with
                // LATER.
                getDialog().dismiss();
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling after an earlier YES leaves the stored rate unchanged and logs nothing.
        if (Rate.YES != applicationUseCase.getRate()) {
            applicationUseCase.setRate(Rate.LATER);
            eventUseCase.event(Event.RATE_LATER_SELECTED);
        }
    }
}

/*
 * Location picker driven by LocationPresenter. The presenter reports loading, the location list
 * with the current selection, and whether the add-more button should appear, and the dialog passes
 * the user's choice back to it. Views are bound and the presenter subscribed in onShow, once the
 * dialog's content exists, and the presenter is unsubscribed on dismiss. Tapping a location sets
 * it and closes the dialog. The add-more button opens the rate view only when the presenter
 * returns true.
 */
package org.elvavan.mobile.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selrorex.arch.Provider;
import com.selrorex.model.application.IApplicationUseCase;
import com.selrorex.model.application.Location;
import com.selrorex.model.application.LocationUseCase;
import com.selrorex.model.config.ConfigUseCase;
import com.selrorex.model.events.EventUseCase;
import com.selrorex.model.injection.InjectionModel;
import com.selrorex.model.user.UserUseCase;
import com.selrorex.presenter.LocationPresenter;
import com.selrorex.view.BaseDialog;
import com.selrorex.view.LocationView;
import com.selrorex.view.RateView;

import org.elvavan.mobile.R;
import org.elvavan.mobile.Texts;

/**
 * Select location dialog.
 * Show applicable locations list.
 */
public final class LocationDialog extends BaseDialog implements DialogInterface.OnShowListener,
        AdapterView.OnItemClickListener, LocationView {

    /**
     * Built from use cases fetched through Provider when the fragment instance is created, so each
     * dialog instance holds its own presenter.
     */
    private final LocationPresenter presenter = new LocationPresenter(
            Provider.get(EventUseCase.class),
            Provider.get(IApplicationUseCase.class),
            Provider.get(LocationUseCase.class),
            Provider.get(UserUseCase.class),
            Provider.get(ConfigUseCase.class),
            Provider.get(InjectionModel.class)
    );

    /**
     * These fields are filled by ButterKnife.bind in onShow, so the presenter callbacks that touch
     * them rely on subscribe running after the bind.
     */
    @BindView(R.id.pb_location) protected ProgressBar progress;
    @BindView(R.id.lv_locations) protected ListView lvLocations;
    @BindView(R.id.btn_add_more_locations) protected Button btnAddMoreLocations;

    public LocationDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The builder receives a dedicated dialog theme for this picker.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.Theme_ElvaVan_Dialog_Location);
        builder.setCancelable(isCancelable());
        builder.setTitle(R.string.select_location);
        builder.setView(R.layout.view_location);
        // A null listener keeps the default behaviour, in which the negative button only closes
        // the dialog.
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        dialog.setOnShowListener(this);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Binds against the dialog's views, which exist only once it is shown. The adapter is set
        // before subscribing because onLocations casts the list's adapter.
        ButterKnife.bind(this, getDialog());
        lvLocations.setAdapter(new LocationAdapter());
        lvLocations.setOnItemClickListener(this);
        presenter.subscribe(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        presenter.unsubscribe(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Adapter adapter = parent.getAdapter();
        // The clicked row's Location goes to the presenter, and the dialog closes right after.
        presenter.setLocation((Location) adapter.getItem(position));
        dismiss(this);
    }

    @Override
    public void onLocationsLoading() {
        progress.setVisibility(View.VISIBLE);
        // While loading only the spinner is visible; the add-more button stays hidden until the
        // presenter calls onShowAddMoreLocations.
        lvLocations.setVisibility(View.GONE);
        btnAddMoreLocations.setVisibility(View.GONE);
    }

    @Override
    public void onLocations(@NonNull Location[] locations, @Nullable Location selected) {
        progress.setVisibility(View.GONE);
        // The add-more button is not touched here; its visibility is left to
        // onShowAddMoreLocations.
        lvLocations.setVisibility(View.VISIBLE);
        ((LocationAdapter) lvLocations.getAdapter()).setLocations(locations, selected);
    }

    @Override
    public void onShowAddMoreLocations(boolean show) {
        btnAddMoreLocations.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.btn_add_more_locations)
    public void onAddMoreLocations() {
        if (presenter.addMoreLocations()) {
            // The rate view is requested only when addMoreLocations returns true.
            onShowView(RateView.class);
        }
    }

    /**
     * Single-choice list adapter whose data and selection arrive only through setLocations.
     */
    protected static final class LocationAdapter extends BaseAdapter {
        private Location[] locations;
        private Location selected;

        @Override
        public int getCount() {
            // Reports zero rows until the first setLocations call, so the list starts empty.
            return locations != null ? locations.length : 0;
        }

        @Override
        public Location getItem(int position) {
            return locations[position];
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids change whenever setLocations supplies a
            // new array.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled rows are reused, and the inflated layout's root view is cast to
                // CheckedTextView.
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.select_dialog_singlechoice_material, parent, false);
            }

            Location location = getItem(position);
            CheckedTextView tv = (CheckedTextView) convertView;
            // The label is looked up in Texts by the location's code.
            tv.setText(Texts.getLocationName(parent.getResources(), location.getCode()));
            // A row is checked when its location equals the selected one, and with no selection
            // nothing is checked; for example, if selected equals locations[2], the third row is
            // checked.
            tv.setChecked(selected != null && selected.equals(location));
            return convertView;
        }

        void setLocations(@Nullable Location[] locations, @Nullable Location selected) {
            this.locations = locations;
            this.selected = selected;
            // Makes the list redraw with the new array and check state.
            notifyDataSetChanged();
        }
    }
}

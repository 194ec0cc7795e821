/*
 * Base fragment for the main screen that mirrors the VPN client state in a header, a location
 * button and a connect toggle. Views are bound with ButterKnife in onViewCreated and unbound in
 * onDestroyView. Subscriptions to the VPN client, location and launch use cases are made in
 * onResume and dropped in onPause, so callbacks arrive only while the fragment is resumed. Each
 * state change is dispatched by VpnState subclass to overridable hooks that restyle the header and
 * lock or unlock location choice. setConnectChecked syncs the toggle without letting those
 * programmatic changes call connect or disconnect.
 */
package org.elvavan.mobile.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.lib_vpn.VpnState;
import com.android.lib_vpn.error.AuthenticationError;
import com.android.lib_vpn.error.EmptyAddressError;
import com.android.lib_vpn.error.NoConnectionError;
import com.android.lib_vpn.error.NoNetworkError;
import com.android.lib_vpn.error.NotInitializedError;
import com.selrorex.arch.Provider;
import com.selrorex.model.LaunchUseCase;
import com.selrorex.model.application.Location;
import com.selrorex.model.application.LocationUseCase;
import com.selrorex.model.client.VpnClientUseCase;
import com.selrorex.model.settings.OneClickConnectUseCase;
import com.selrorex.view.BaseFragment;
import com.selrorex.view.LocationView;

import org.elvavan.mobile.R;
import org.elvavan.mobile.Texts;

public abstract class MainTypeFragment extends BaseFragment implements LaunchUseCase.Subscriber,
        VpnClientUseCase.Observer, LocationUseCase.Subscriber {

    @BindView(R.id.header_shade)
    protected View headerShade;
    @BindView(R.id.tv_header_title)
    protected TextView headerTitle;
    @BindView(R.id.tv_header_info)
    protected TextView headerInfo;
    @BindView(R.id.btn_location)
    protected Button btnLocation;
    @BindView(R.id.location_bottom_line)
    protected View locationBottomLine;
    @BindView(R.id.btn_connect)
    protected ToggleButton btnConnect;

    /**
     * Both use cases are resolved from Provider when the fragment is constructed, and subclasses
     * share them.
     */
    protected final VpnClientUseCase clientUseCase = Provider.get(VpnClientUseCase.class);
    protected final LocationUseCase locationUseCase = Provider.get(LocationUseCase.class);

    /**
     * This is set in onViewCreated, and onDestroyView calls unbind on it.
     */
    private Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        clientUseCase.subscribe(this);
        locationUseCase.subscribe(this);
        LaunchUseCase launchUseCase = Provider.get(LaunchUseCase.class);
        launchUseCase.subscribe(this);
        launchUseCase.setLaunch(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        clientUseCase.unsubscribe(this);
        locationUseCase.unsubscribe(this);
        Provider.get(LaunchUseCase.class).unsubscribe(this);
    }

    @Override
    public void onLaunched() {
        if (Provider.get(OneClickConnectUseCase.class).isOneClickConnect()) {
            clientUseCase.connect(true);
        }
    }

    @Override
    public void onVpnClientStateChanged(@NonNull VpnState state) {
        if (state instanceof VpnState.Connected) {
            onVpnConnected((VpnState.Connected) state);
        } else if (state instanceof VpnState.Disconnected) {
            onVpnDisconnected((VpnState.Disconnected) state);
        } else if (state instanceof VpnState.Connecting) {
            onVpnConnecting((VpnState.Connecting) state);
        } else if (state instanceof VpnState.Error) {
            // NotInitializedError is ignored, so the UI keeps its previous state. Any state
            // matching none of the four branches is ignored as well.
            if (!(state instanceof NotInitializedError)) {
                onVpnError((VpnState.Error) state);
            }
        }
    }

    @Override
    public void onLocation(@Nullable Location[] locations, @Nullable Location location) {
        // The list of locations is not used here; only the selected one matters. A null selection
        // shows the select-location prompt instead of a name.
        btnLocation.setText(location != null ? Texts.getLocationName(
                getResources(), location.getCode()) : getString(R.string.select_location));
    }

    @OnClick(R.id.btn_location)
    protected final void onLocationClick() {
        onShowView(LocationView.class);
    }

    /**
     * While connected, the location button and its underline are disabled, so the location cannot
     * change under a live connection.
     */
    protected void onVpnConnected(@NonNull VpnState.Connected state) {
        headerShade.setBackgroundResource(R.color.shade_connected);

        headerTitle.setVisibility(View.VISIBLE);
        headerTitle.setText(R.string.vpn_connected);

        headerInfo.setText(null);
        headerInfo.setVisibility(View.GONE);

        btnLocation.setEnabled(false);
        locationBottomLine.setEnabled(false);

        setConnectChecked(true);
    }

    protected void onVpnDisconnected(@NonNull VpnState.Disconnected state) {
        headerShade.setBackgroundResource(R.color.shade_disconnected);

        headerTitle.setText(null);
        headerTitle.setVisibility(View.GONE);

        headerInfo.setText(null);
        headerInfo.setVisibility(View.GONE);

        btnLocation.setEnabled(true);
        locationBottomLine.setEnabled(true);

        setConnectChecked(false);
    }

    /**
     * This does nothing by default, so the header and toggle keep their last state until a
     * subclass overrides it.
     */
    protected void onVpnConnecting(@NonNull VpnState.Connecting state) {

    }

    protected void onVpnError(@NonNull VpnState.Error state) {
        headerShade.setBackgroundResource(R.color.shade_error);

        headerTitle.setText(R.string.vpn_error);
        headerTitle.setVisibility(View.VISIBLE);

        headerInfo.setText(getErrorMessage(state));
        headerInfo.setVisibility(View.VISIBLE);

        btnLocation.setEnabled(true);
        locationBottomLine.setEnabled(true);

        setConnectChecked(false);
    }

    /**
     * Error types not listed here return null. onVpnError then shows the info line with empty
     * text.
     */
    protected CharSequence getErrorMessage(VpnState.Error state) {
        if (state instanceof EmptyAddressError) {
            return getString(R.string.error_location_not_selected);
        } else if (state instanceof NoNetworkError) {
            return getString(R.string.error_no_network);
        } else if (state instanceof AuthenticationError) {
            return getString(R.string.error_authentication_failed);
        } else if (state instanceof NoConnectionError) {
            return getString(R.string.error_server_not_available);
        } else {
            return null;
        }
    }

    /**
     * This listener is attached only through setConnectChecked. A toggle flip by the user calls
     * connect(true) or disconnect(true).
     */
    private final CompoundButton.OnCheckedChangeListener connectChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                clientUseCase.connect(true);
            } else {
                clientUseCase.disconnect(true);
            }
        }
    };

    /**
     * The listener is removed while the toggle is set. For example, onVpnConnected calls
     * setConnectChecked(true), and without the removal that setChecked would call connect(true)
     * again from a state update.
     */
    private void setConnectChecked(boolean checked) {
        btnConnect.setOnCheckedChangeListener(null);
        btnConnect.setChecked(checked);
        btnConnect.setOnCheckedChangeListener(connectChangeListener);
    }

}

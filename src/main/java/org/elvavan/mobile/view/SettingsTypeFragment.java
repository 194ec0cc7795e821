/*
 * Builds a VPN settings screen from the preference XML and keeps each preference in sync with a
 * use case obtained from Provider. While the fragment is resumed, the use cases push their current
 * values through the subscriber callbacks, which redraw checkboxes and lists. User edits come back
 * through onPreferenceChange, which forwards them to the matching use case with byUser set to
 * true. VPN state changes lock or unlock the client type, protocol and split tunneling
 * preferences, and subclasses can override those handlers and the two visibility hooks.
 */
package org.elvavan.mobile.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.text.TextUtils;

import com.android.lib_vpn.Protocol;
import com.android.lib_vpn.VpnState;
import com.android.lib_vpn.error.NotInitializedError;
import com.selrorex.AppInfo;
import com.selrorex.arch.Provider;
import com.selrorex.model.client.VpnClientType;
import com.selrorex.model.client.VpnClientUseCase;
import com.selrorex.model.settings.ConnectOnBootUseCase;
import com.selrorex.model.settings.OneClickConnectUseCase;
import com.selrorex.model.settings.ProtocolUseCase;
import com.selrorex.model.settings.SplitTunnelingUseCase;
import com.selrorex.model.settings.VpnClientTypeUseCase;

import org.elvavan.mobile.R;

public abstract class SettingsTypeFragment extends PreferenceFragmentCompat //
        implements OneClickConnectUseCase.Subscriber, ConnectOnBootUseCase.Subscriber, VpnClientTypeUseCase.Subscriber //
        , ProtocolUseCase.Subscriber, SplitTunnelingUseCase.Subscriber, VpnClientUseCase.Observer //
        , Preference.OnPreferenceChangeListener {

    /**
     * These keys must match the keys in R.xml.settings, because onCreatePreferences looks
     * preferences up by them and onPreferenceChange switches on them.
     */
    private static final String PREF_ONE_CLICK_CONNECT = "one_click_connect";
    private static final String PREF_CONNECT_ON_BOOT = "connect_on_boot";
    private static final String PREF_VPN_CLIENT_TYPE = "vpn_client_type";
    private static final String PREF_PROTOCOL = "protocol";
    private static final String PREF_SPLIT_TUNNELING = "split_tunneling";
    private static final String PREF_VERSION = "version";

    protected CheckBoxPreference oneClickConnectPreference;
    protected CheckBoxPreference connectOnBootPreference;
    protected ListPreference vpnClientTypePreference;
    protected ListPreference protocolPreference;
    protected CheckBoxPreference splitTunnelingPreference;
    protected Preference versionPreference;

    /**
     * The use cases are fetched when the fragment object is constructed, while VpnClientUseCase is
     * fetched from Provider again in each onResume and onPause call.
     */
    protected final OneClickConnectUseCase oneClickConnectUseCase = Provider.get(OneClickConnectUseCase.class);
    protected final ConnectOnBootUseCase connectOnBootUseCase = Provider.get(ConnectOnBootUseCase.class);
    protected final VpnClientTypeUseCase vpnClientTypeUseCase = Provider.get(VpnClientTypeUseCase.class);
    protected final ProtocolUseCase protocolUseCase = Provider.get(ProtocolUseCase.class);
    protected final SplitTunnelingUseCase splitTunnelingUseCase = Provider.get(SplitTunnelingUseCase.class);

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The XML must be inflated before findPreference is called. A key missing from the XML
        // leaves a null field and fails at the listener calls below, and a preference of a
        // different type fails the cast.
        addPreferencesFromResource(R.xml.settings);
        oneClickConnectPreference = (CheckBoxPreference) findPreference(PREF_ONE_CLICK_CONNECT);
        connectOnBootPreference = (CheckBoxPreference) findPreference(PREF_CONNECT_ON_BOOT);
        vpnClientTypePreference = (ListPreference) findPreference(PREF_VPN_CLIENT_TYPE);
        protocolPreference = (ListPreference) findPreference(PREF_PROTOCOL);
        splitTunnelingPreference = (CheckBoxPreference) findPreference(PREF_SPLIT_TUNNELING);
        versionPreference = findPreference(PREF_VERSION);

        // Only the five editable preferences get this listener; the version row is display-only.
        oneClickConnectPreference.setOnPreferenceChangeListener(this);
        connectOnBootPreference.setOnPreferenceChangeListener(this);
        vpnClientTypePreference.setOnPreferenceChangeListener(this);
        protocolPreference.setOnPreferenceChangeListener(this);
        splitTunnelingPreference.setOnPreferenceChangeListener(this);

        // Assumes the Application object implements AppInfo; otherwise this cast throws when the
        // screen is created.
        versionPreference.setSummary(((AppInfo) getActivity().getApplication()).getVersion());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each subscription here is undone in onPause, so callbacks only reach the fragment while
        // it is in the foreground and the fragment is not left registered after it pauses.
        oneClickConnectUseCase.subscribe(this);
        connectOnBootUseCase.subscribe(this);
        vpnClientTypeUseCase.subscribe(this);
        protocolUseCase.subscribe(this);
        splitTunnelingUseCase.subscribe(this);
        Provider.get(VpnClientUseCase.class).subscribe(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        oneClickConnectUseCase.unsubscribe(this);
        connectOnBootUseCase.unsubscribe(this);
        vpnClientTypeUseCase.unsubscribe(this);
        protocolUseCase.unsubscribe(this);
        splitTunnelingUseCase.unsubscribe(this);
        Provider.get(VpnClientUseCase.class).unsubscribe(this);

    }

    @Override
    public void onOneClickConnect(boolean value, boolean byUser) {
        // byUser is ignored here. Setting the checkbox from code does not call the change
        // listener, so this update does not loop back into the use case.
        oneClickConnectPreference.setChecked(value);
    }

    @Override
    public void onConnectOnBoot(boolean value, boolean byUser) {
        connectOnBootPreference.setChecked(value);
    }

    @Override
    public void onVpnClientType(@NonNull VpnClientType[] types, @NonNull VpnClientType type, boolean byUser) {
        // Labels are shown to the user, while enum names are stored as values, so
        // onPreferenceChange can turn the selected value back into the enum with valueOf. For
        // example, types {OPEN_VPN, IPSEC} give the entryValues {"OPEN_VPN", "IPSEC"}.
        String[] entries = new String[types.length];
        String[] entryValues = new String[types.length];
        for (int i = 0; i < types.length; ++i) {
            entries[i] = VpnClientType.getLabel(types[i]);
            entryValues[i] = types[i].name();
        }

        vpnClientTypePreference.setEntries(entries);
        vpnClientTypePreference.setEntryValues(entryValues);
        vpnClientTypePreference.setValue(type.name());
        vpnClientTypePreference.setSummary(VpnClientType.getLabel(type));

        // Protocol is shown only for OPEN_VPN and split tunneling only for IPSEC, and each also
        // needs its hook to return true. For example, with IPSEC selected, the protocol row is
        // hidden and the split tunneling row may be shown.
        protocolPreference.setVisible(isProtocolVisible() && VpnClientType.OPEN_VPN.equals(type));
        splitTunnelingPreference.setVisible(isSplitTunnelingVisible() && VpnClientType.IPSEC.equals(type));
    }

    @Override
    public void onProtocol(@NonNull Protocol[] protocols, @NonNull Protocol protocol, boolean byUser) {
        // Protocol names serve as both the label and the stored value, so the same array fills
        // both lists.
        String[] entries = new String[protocols.length];
        for (int i = 0; i < protocols.length; ++i) {
            entries[i] = protocols[i].name();
        }
        protocolPreference.setEntries(entries);
        protocolPreference.setEntryValues(entries);
        protocolPreference.setValue(protocol.name());
        protocolPreference.setSummary(protocol.name());
    }

    @Override
    public void onSplitTunneling(boolean value, boolean byUser) {
        splitTunnelingPreference.setChecked(value);
    }

    @Override
    public void onVpnClientStateChanged(@NonNull final VpnState state) {
        // States that are not one of these types are ignored. An Error that is a
        // NotInitializedError is also ignored, so it leaves the preferences' enabled flags as they
        // were.
        if (state instanceof VpnState.Connected) {
            onVpnConnected((VpnState.Connected) state);
        } else if (state instanceof VpnState.Disconnected) {
            onVpnDisconnected((VpnState.Disconnected) state);
        } else if (state instanceof VpnState.Connecting) {
            onVpnConnecting((VpnState.Connecting) state);
        } else if (state instanceof VpnState.Error && (!(state instanceof NotInitializedError))) {
            onVpnError((VpnState.Error) state);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning true lets the preference store and show the new value, while false rejects it;
        // keys that are not handled return false. A CheckBoxPreference delivers a Boolean and a
        // ListPreference delivers the selected entry value String. valueOf throws if that String
        // is not an enum name.
        boolean result = false;
        final String pref = preference.getKey();
        if (!TextUtils.isEmpty(pref)) {
            switch (pref) {
                case PREF_ONE_CLICK_CONNECT:
                    oneClickConnectUseCase.setOneClickConnect((Boolean) newValue, true);
                    result = true;
                    break;
                case PREF_CONNECT_ON_BOOT:
                    connectOnBootUseCase.setConnectOnBoot((Boolean) newValue, true);
                    result = true;
                    break;
                case PREF_VPN_CLIENT_TYPE:
                    vpnClientTypeUseCase.setVpnClientType(VpnClientType.valueOf((String) newValue), true);
                    result = true;
                    break;
                case PREF_PROTOCOL:
                    protocolUseCase.setProtocol(Protocol.valueOf((String) newValue), true);
                    result = true;
                    break;
                case PREF_SPLIT_TUNNELING:
                    splitTunnelingUseCase.setSplitTunneling((Boolean) newValue, true);
                    result = true;
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * While connected, or connecting as below, the settings that shape the connection are locked.
     * A disconnect or an error unlocks them, so the user can only change them while no connection
     * is active or pending.
     */
    protected void onVpnConnected(@NonNull VpnState.Connected state) {
        vpnClientTypePreference.setEnabled(false);
        protocolPreference.setEnabled(false);
        splitTunnelingPreference.setEnabled(false);
    }

    protected void onVpnDisconnected(@NonNull VpnState.Disconnected state) {
        vpnClientTypePreference.setEnabled(true);
        protocolPreference.setEnabled(true);
        splitTunnelingPreference.setEnabled(true);
    }

    protected void onVpnConnecting(@NonNull VpnState.Connecting state) {
        vpnClientTypePreference.setEnabled(false);
        protocolPreference.setEnabled(false);
        splitTunnelingPreference.setEnabled(false);
    }

    protected void onVpnError(@NonNull VpnState.Error state) {
        vpnClientTypePreference.setEnabled(true);
        protocolPreference.setEnabled(true);
        splitTunnelingPreference.setEnabled(true);
    }

    /**
     * Subclasses can return false to hide the protocol row whatever client type is selected; the
     * split tunneling hook below works the same way.
     */
    protected boolean isProtocolVisible() {
        return true;
    }

    protected boolean isSplitTunnelingVisible() {
        return true;
    }
}

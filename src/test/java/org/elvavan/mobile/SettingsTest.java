/*
 * Robolectric tests of the settings screen that drive it as a user would, through the main
 * screen's menu, taps on preference rows and picks in list dialogs. Each test then checks both the
 * shown preferences and the values that the model's use cases return, in some tests after
 * restart(). The static helpers build on one another: settings opens the activity, screen and pref
 * find the fragment and its preferences, and click and choose tap rows. flags and castRoute reduce
 * results to a string or a type that a test compares.
 */
package org.elvavan.mobile;

import static org.elvavan.mobile.FreeTierTest.connect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.media.MediaRouter;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceGroup;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.lib_vpn.VpnState;
import com.selrorex.model.client.VpnClientType;
import com.selrorex.model.client.VpnClientUseCase;
import com.selrorex.model.settings.ConnectOnBootUseCase;
import com.selrorex.model.settings.OneClickConnectUseCase;
import com.selrorex.model.settings.ProtocolUseCase;
import com.selrorex.model.settings.SplitTunnelingUseCase;
import com.selrorex.model.settings.VpnClientTypeUseCase;

import java.time.Duration;
import java.util.function.Predicate;

import org.elvavan.mobile.view.MainActivity;
import org.elvavan.mobile.view.SettingsActivity;
import org.elvavan.mobile.view.SettingsPremiumFragment;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SettingsTest extends AppTestBase {

    /** Opens settings from the main screen's menu, started as Android starts it. */
    static SettingsActivity settings(MainActivity main) {
        FreeTierTest.menu(main, R.id.menu_settings);
        // getNextStartedActivity hands over the intent that the menu tap started, so the activity
        // gets the same intent and extras it would get on a device; setup() then takes it through
        // create, start and resume, so its fragment exists before screen looks it up.
        return Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * The result is null when no fragment holds the tag, and the cast throws ClassCastException if
     * a fragment of another type holds it.
     */
    static PreferenceFragmentCompat screen(SettingsActivity settings) {
        idle(Duration.ZERO);
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentByTag("fragment-settings");
    }

    /**
     * Returns null for a key the fragment does not hold; flags and choose then fail with a
     * NullPointerException when they use the result.
     */
    static Preference pref(SettingsActivity settings, String key) {
        return screen(settings).findPreference(key);
    }

    /** The flag of the type, protocol and split tunneling settings, e.g. "true,false,true". */
    static String flags(SettingsActivity settings, Predicate<Preference> flag) {
        return flag.test(pref(settings, "vpn_client_type")) + "," + flag.test(pref(settings, "protocol")) + ","
                + flag.test(pref(settings, "split_tunneling"));
    }

    /** Taps the setting's row. */
    static void click(SettingsActivity settings, String key) {
        // Tapping the row's itemView runs the same click handling as a touch, which toggles a
        // check box and opens a list's dialog; a key with no row, or a row that is not bound,
        // gives a null view holder and a NullPointerException.
        RecyclerView list = screen(settings).getListView();
        list.findViewHolderForAdapterPosition(((PreferenceGroup.PreferencePositionCallback) list.getAdapter())
                .getPreferenceAdapterPosition(key)).itemView.performClick();
        idle(Duration.ZERO);
    }

    /** Taps a list setting's row, then the value in its dialog. */
    static void choose(SettingsActivity settings, String key, String value) {
        // value is an entry value such as "OPEN_VPN", not the shown label such as "IPsec";
        // findIndexOfValue maps it to the row of the dialog's list, and a value not in the list
        // gives -1.
        click(settings, key);
        ((AlertDialog) ((DialogFragment) settings.getSupportFragmentManager()
                .findFragmentByTag("android.support.v14.preference.PreferenceFragment.DIALOG")).getDialog())
                .getListView().performItemClick(null, ((ListPreference) pref(settings, key)).findIndexOfValue(value), 0);
        idle(Duration.ZERO);
    }

    /**
     * The MediaRouter stub calls each registered callback at once from addRoute, so the type read
     * next already shows what the app's callback did with the new route; with no callback
     * registered, the type is unchanged.
     */
    static VpnClientType castRoute() {
        MediaRouter.getInstance(app()).addRoute(new MediaRouter.RouteInfo());
        return get(VpnClientTypeUseCase.class).getVpnClientType();
    }

    @Test
    public void settingsShowWriteAndKeepEachChoice() throws Exception {
        premiumReady();
        get(ConnectOnBootUseCase.class).setConnectOnBoot(true, false);
        SettingsActivity settings = settings(launch().get());
        assertTrue(screen(settings) instanceof SettingsPremiumFragment);
        assertEquals("2.0.19", pref(settings, "version").getSummary());
        assertEquals("IPsec", pref(settings, "vpn_client_type").getSummary());
        assertEquals("true,false,true", flags(settings, Preference::isVisible));
        // The box shows as checked because the use case was set to true before the activity
        // opened.
        assertTrue(((CheckBoxPreference) pref(settings, "connect_on_boot")).isChecked());

        // Each click flips one check box; connect_on_boot goes from checked to unchecked, which
        // the final assertion reads back as false.
        click(settings, "one_click_connect");
        click(settings, "connect_on_boot");
        click(settings, "split_tunneling");
        choose(settings, "vpn_client_type", "OPEN_VPN");
        assertEquals("true,true,false", flags(settings, Preference::isVisible));
        choose(settings, "protocol", "TCP");
        assertEquals("TCP", pref(settings, "protocol").getSummary());

        // The five values come from the use cases, not from the screen, so this checks what was
        // stored: one-click and split tunneling on, connect on boot off, then TCP and OPEN_VPN.
        restart();
        // The type that the user chose stays against the stored config's IPsec.
        assertEquals("true,false,true,TCP,OPEN_VPN", get(OneClickConnectUseCase.class).isOneClickConnect() + ","
                + get(ConnectOnBootUseCase.class).isConnectOnBoot() + ","
                + get(SplitTunnelingUseCase.class).isSplitTunneling() + "," + get(ProtocolUseCase.class).getProtocol()
                + "," + get(VpnClientTypeUseCase.class).getVpnClientType());
    }

    @Test
    public void chosenTypeReachesTheClientAndLocksWhileConnected() throws Exception {
        premiumReady();
        ActivityController<MainActivity> main = launch();
        SettingsActivity settings = settings(main.get());
        choose(settings, "vpn_client_type", "OPEN_VPN");
        choose(settings, "protocol", "TCP");
        View button = main.get().findViewById(R.id.btn_connect);
        button.performClick();
        // The three rows are disabled right after the tap, before any idle, and the status follows
        // the VpnClient stub's OpenVPN format: protocol, then first address and port.
        assertEquals("false,false,false", flags(settings, Preference::isEnabled));
        assertEquals("OpenVPN TCP to cvn.nl.vpn-service.example:443",
                ((VpnState.Connecting) get(VpnClientUseCase.class).getState()).getStatus());
        // The VpnClient stub posts Connected 1000 ms after Connecting, so a one-second idle lets
        // it arrive; the rows must stay disabled in that state too.
        idle(Duration.ofSeconds(1));
        assertEquals("false,false,false", flags(settings, Preference::isEnabled));
        button.performClick();
        assertEquals("true,true,true", flags(settings, Preference::isEnabled));

        choose(settings, "vpn_client_type", "IPSEC");
        click(settings, "split_tunneling");
        // With IPSEC chosen and split tunneling clicked, the status carries the IPsec profile name
        // and the split tunneling suffix, as the VpnClient stub builds it.
        assertEquals("IPsec elvavan-ipsec to cvn.nl.vpn-service.example, split tunneling", connect(main.get()));
        // With no active network, the VpnClient stub answers a connect with NoNetworkError instead
        // of Connecting; the assertion checks that the rows are enabled after ACTION_CONNECT
        // arrives in that case.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.newIntent(new Intent(MainActivity.ACTION_CONNECT));
        assertEquals("true,true,true", flags(settings, Preference::isEnabled));
    }

    @Test
    public void castRouteSwitchesToOpenVpnOnlyWhileDisconnectedAndNotChosen() throws Exception {
        premiumReady();
        restart();
        MainActivity main = launch().get();
        connect(main);
        // After connect(main), a new route leaves the type at IPSEC; after the button tap and
        // restart(), the next route switches it to OPEN_VPN.
        assertEquals(VpnClientType.IPSEC, castRoute());
        main.findViewById(R.id.btn_connect).performClick();
        restart();
        assertEquals(VpnClientType.OPEN_VPN, castRoute());
        assertTrue(get(VpnClientTypeUseCase.class).isByUser());

        // Once IPSEC has been chosen in settings, a route after restart() no longer changes the
        // type.
        choose(settings(main), "vpn_client_type", "IPSEC");
        restart();
        assertEquals(VpnClientType.IPSEC, castRoute());
    }

    @Test
    public void firstStartIsIPsecAndWatchesForCastRoutes() throws Exception {
        assertEquals(VpnClientType.IPSEC, get(VpnClientTypeUseCase.class).getVpnClientType());
        awaitConfig();
        // The type is IPSEC before awaitConfig, and afterwards a route switches it, so a route
        // callback is active on a first start even though no settings screen was opened.
        assertEquals(VpnClientType.OPEN_VPN, castRoute());
    }
}

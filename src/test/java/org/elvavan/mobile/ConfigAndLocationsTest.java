/*
 * Robolectric tests of the running app against the test servers: where the config comes from and
 * how it is stored, the location picker and its add-more button, the rate prompt, and the loading
 * dialog that holds the launch until a config is present. Tests open dialogs through real clicks,
 * advance the main looper with idle, and find dialogs by their fragment tags. restart() checks
 * what survives a new application on the same stored data.
 */
package org.elvavan.mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.lib_vpn.VpnState;
import com.selrorex.model.application.IApplicationUseCase;
import com.selrorex.model.application.Location;
import com.selrorex.model.application.LocationUseCase;
import com.selrorex.model.application.Rate;
import com.selrorex.model.client.VpnClientType;
import com.selrorex.model.client.VpnClientUseCase;
import com.selrorex.model.config.ConfigUseCase;
import com.selrorex.model.settings.VpnClientTypeUseCase;

import java.time.Duration;
import java.util.Arrays;

import org.elvavan.mobile.view.MainActivity;
import org.elvavan.stubs.StandInServers;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class ConfigAndLocationsTest extends AppTestBase {

    @Test
    public void configComesFromTheConfigHostAndIsKeptEncrypted() throws Exception {
        awaitConfig();
        // Counts the conf.json requests made so far, so the count can be compared after the
        // restart.
        long requests = confRequests();
        assertTrue(requests > 0);
        Location[] locations = get(LocationUseCase.class).getLocations();
        assertEquals(new Location("NL", "cvn.nl.vpn-service.example"), locations[0]);
        assertTrue(Arrays.asList(get(ConfigUseCase.class).getConfig().getDomains()).contains("https://mirror.config-host.example"));
        VpnClientTypeUseCase types = get(VpnClientTypeUseCase.class);
        // The config offers both VPN types, and IPSEC is the one selected.
        assertArrayEquals(new VpnClientType[]{VpnClientType.OPEN_VPN, VpnClientType.IPSEC}, types.getVpnClientTypes());
        assertEquals(VpnClientType.IPSEC, types.getVpnClientType());
        // No part of the first location's host appears in plain text in the VpnPrefs store, so the
        // config kept there is not readable as is.
        assertFalse(app().getSharedPreferences("VpnPrefs", Context.MODE_PRIVATE).getAll().toString().contains("cvn.nl"));

        restart();
        idle(Duration.ofSeconds(1));
        // The count is unchanged after a second of idling: the new application takes its config
        // from storage instead of requesting it again.
        assertEquals(requests, confRequests());
        assertArrayEquals(locations, get(LocationUseCase.class).getLocations());
        // Each load asks one of the domains at random; the config's mirror answers over HTTPS.
        waitFor(() -> get(ConfigUseCase.class).loadConfig(true)
                && servers.requests().contains("GET mirror.config-host.example/conf.json"));
    }

    @Test
    public void pickedLocationIsShownKeptAndUsed() throws Exception {
        MainActivity activity = launch().get();
        awaitConfig();
        activity.findViewById(R.id.btn_location).performClick();
        idle(Duration.ZERO);
        ListView list = locationDialog(activity).findViewById(R.id.lv_locations);
        // The premium config lists five locations; the free user in
        // locationDialogLoadsWhileNoLocationsAreKnown gets four.
        assertEquals(5, list.getAdapter().getCount());

        // Picking row 1 closes the dialog and puts that location's name on the button.
        shadowOf(list).performItemClick(1);
        idle(Duration.ZERO);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog-location"));
        assertEquals(app().getString(R.string.germany), ((TextView) activity.findViewById(R.id.btn_location)).getText().toString());

        activity.findViewById(R.id.btn_location).performClick();
        idle(Duration.ZERO);
        list = locationDialog(activity).findViewById(R.id.lv_locations);
        // getView builds a fresh row from the adapter, so its checked state shows which location
        // the dialog marks as selected.
        assertTrue(((CheckedTextView) list.getAdapter().getView(1, null, list)).isChecked());
        assertFalse(((CheckedTextView) list.getAdapter().getView(0, null, list)).isChecked());

        // The picked location is still the current one in the new application.
        restart();
        assertEquals(new Location("DE", "cvn.de.vpn-service.example"), get(LocationUseCase.class).getLocation());
        ((org.elvavan.mobile.model.user.AnonymousUserUseCase) get(com.selrorex.model.user.UserUseCase.class)).premiumAccount("alice", "secret");
        get(VpnClientUseCase.class).connect(true);
        idle(Duration.ZERO);
        // The connecting status names the picked location's host, so the kept choice is the one
        // used to connect.
        assertTrue(((VpnState.Connecting) get(VpnClientUseCase.class).getState()).getStatus().contains(" to cvn.de."));
    }

    @Test
    public void locationDialogLoadsWhileNoLocationsAreKnown() throws Exception {
        MainActivity activity = launch().get();
        // After the switch the free user has no locations yet, and stopping the servers keeps it
        // that way while the dialog opens.
        switchToFree();
        servers.stop();
        activity.findViewById(R.id.btn_location).performClick();
        idle(Duration.ZERO);
        Dialog dialog = locationDialog(activity);
        // Progress bar shown and list hidden: subscribe found no locations and showed the loading
        // state.
        assertTrue(dialog.findViewById(R.id.pb_location).isShown());
        assertFalse(dialog.findViewById(R.id.lv_locations).isShown());

        dialog.cancel();
        idle(Duration.ZERO);
        // Assigned to the shared field, so stopServers after the class stops this new instance.
        servers = StandInServers.start();
        activity.findViewById(R.id.btn_location).performClick();
        // Runs the looper until the free config has arrived and the list has replaced the progress
        // bar.
        waitFor(() -> locationDialog(activity).findViewById(R.id.lv_locations).isShown());
        assertFalse(locationDialog(activity).findViewById(R.id.pb_location).isShown());
        // Four locations for the free user, against five for premium.
        assertEquals(4, ((ListView) locationDialog(activity).findViewById(R.id.lv_locations)).getAdapter().getCount());
    }

    @Test
    public void addMoreLocationsAsksToRateUntilRated() throws Exception {
        MainActivity activity = launch().get();
        switchToFree();
        activity.findViewById(R.id.btn_location).performClick();
        // The button shows only for a FREE user while the add-more flag is set.
        waitFor(() -> locationDialog(activity).findViewById(R.id.btn_add_more_locations).isShown());
        View addMore = locationDialog(activity).findViewById(R.id.btn_add_more_locations);

        // Rate is not YES yet, so addMoreLocations returns true and the rate dialog opens instead.
        addMore.performClick();
        idle(Duration.ZERO);
        Dialog rate = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog-rate")).getDialog();
        rate.findViewById(R.id.btn_rate).performClick();
        idle(Duration.ZERO);
        assertEquals(Rate.YES, get(IApplicationUseCase.class).getRate());

        // With YES recorded, the same click clears the flag and hides the button.
        addMore.performClick();
        idle(Duration.ZERO);
        assertFalse(addMore.isShown());
        assertFalse(get(IApplicationUseCase.class).isAddMoreLocations());
    }

    @Test
    public void rateDialogRecordsTheAnswerAndKeepsYes() throws Exception {
        MainActivity activity = launch().get();
        // Opens the rate prompt through the activity's view routing rather than a click.
        activity.onShowView(com.selrorex.view.RateView.class);
        idle(Duration.ZERO);
        rateDialog(activity).findViewById(R.id.btn_rate_close).performClick();
        idle(Duration.ZERO);
        // Closing the prompt records LATER.
        assertEquals(Rate.LATER, get(IApplicationUseCase.class).getRate());

        activity.onShowView(com.selrorex.view.RateView.class);
        idle(Duration.ZERO);
        rateDialog(activity).findViewById(R.id.btn_rate).performClick();
        idle(Duration.ZERO);
        assertEquals(Rate.YES, get(IApplicationUseCase.class).getRate());
        // Rating also starts an intent whose data is the market details URI for this package.
        Intent store = shadowOf(app()).getNextStartedActivity();
        assertEquals("market://details?id=org.elvavan.mobile", store.getDataString());

        activity.onShowView(com.selrorex.view.RateView.class);
        idle(Duration.ZERO);
        // A later cancel leaves the earlier YES in place.
        rateDialog(activity).cancel();
        idle(Duration.ZERO);
        assertEquals(Rate.YES, get(IApplicationUseCase.class).getRate());
    }

    @Test
    public void launchBlocksUntilTheConfigArrivesOrTheUserCancels() throws Exception {
        // After the switch to free, the launch shows the dialog tagged injection_dialog with the
        // Loading status instead of the main screen.
        switchToFree();
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        Dialog loading = injectionDialog(activity);
        assertEquals("Loading", ((TextView) loading.findViewById(R.id.tv_status)).getText().toString());

        // Cancelling removes the dialog.
        loading.cancel();
        idle(Duration.ZERO);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("injection_dialog"));

        // A new launcher intent delivered to the running activity brings the dialog back;
        // injectionDialog asserts it is showing.
        controller.newIntent(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        idle(Duration.ZERO);
        injectionDialog(activity);
        get(ConfigUseCase.class).loadConfig(true);
        // Once the config has arrived, the dialog is gone.
        awaitConfig();
        idle(Duration.ZERO);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("injection_dialog"));
    }

    /**
     * Throws NullPointerException when no fragment has the tag.
     */
    private static Dialog locationDialog(MainActivity activity) {
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog-location")).getDialog();
    }

    private static Dialog rateDialog(MainActivity activity) {
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog-rate")).getDialog();
    }

    private static Dialog injectionDialog(MainActivity activity) {
        // Throws NullPointerException when no fragment has the tag, and fails the test if the
        // dialog exists but is not showing.
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("injection_dialog")).getDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static long confRequests() {
        // Matches the "GET host/path" entries that requests() records for conf.json, whatever host
        // they went to.
        return servers.requests().stream().filter(r -> r.contains("/conf.json")).count();
    }
}

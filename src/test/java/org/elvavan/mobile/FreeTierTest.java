/*
 * Robolectric tests of the free tier: the switch to it, calls to its user service, the session
 * timer and its menu. The test servers' request log outlives each test, so mark records its size
 * first and requests and count look only past that point. Tests reset base by hand where they want
 * only what follows a restart. freeStart brings a user onto the free stack in a fixed order.
 * connect then reads the tunnel description while the client is still Connecting.
 */
package org.elvavan.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.Preference;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.android.lib_vpn.VpnState;
import com.selrorex.crypt.Crypt;
import com.selrorex.model.ResponseCallback;
import com.selrorex.model.application.LocationUseCase;
import com.selrorex.model.billing.Purchase;
import com.selrorex.model.client.VpnClientUseCase;
import com.selrorex.model.config.ConfigUseCase;
import com.selrorex.model.user.UserTimer;
import com.selrorex.model.user.UserUseCase;
import com.selrorex.utils.AppUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.elvavan.mobile.view.MainActivity;
import org.elvavan.mobile.view.MainFreeFragment;
import org.elvavan.mobile.view.RateDialog;
import org.elvavan.mobile.view.SettingsActivity;
import org.elvavan.mobile.view.SettingsFreeFragment;
import org.junit.Before;
import org.junit.Test;

import retrofit2.HttpException;

public class FreeTierTest extends AppTestBase {
    /**
     * Prefix of a user lookup on the free user service; freeStart and the referrer test wait until
     * two of these have been logged.
     */
    static final String USER = "GET free.user-service.example/user?";
    /**
     * Index into the shared request log where the current test's requests begin; static so the
     * static helpers can read it.
     */
    static int base;

    @Before
    public void mark() {
        base = servers.requests().size();
    }

    /** This test's requests: the servers outlive it. */
    static List<String> requests() {
        List<String> all = servers.requests();
        // Example: with 12 requests logged before the test and 15 now, this returns the last 3.
        return all.subList(base, all.size());
    }

    static long count(String prefix) {
        // Counts this test's requests that begin with a method-and-URL prefix such as USER.
        return requests().stream().filter(r -> r.startsWith(prefix)).count();
    }

    /** Picks a toolbar menu item as a tap does (the panel fragment's items too). */
    static void menu(AppCompatActivity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    /** Taps connect; returns the tunnel that the client was given, once connected. */
    static String connect(MainActivity activity) {
        // The status is read after zero idle, while the state must still be Connecting or the cast
        // fails; one more second then lets the connect finish.
        activity.findViewById(R.id.btn_connect).performClick();
        idle(Duration.ZERO);
        String status = ((VpnState.Connecting) get(VpnClientUseCase.class).getState()).getStatus();
        idle(Duration.ofSeconds(1));
        return status;
    }

    /** The free user's next start: the free service's config, its first location, the main screen. */
    static MainActivity freeStart() throws Exception {
        // The premium config is awaited first, then the switch to free is followed by a restart
        // and the free config is awaited; two user lookups must be logged before the first
        // location is chosen and the main screen launched.
        awaitConfig();
        switchToFree();
        restart();
        awaitConfig();
        waitFor(() -> count(USER) == 2);
        get(LocationUseCase.class).setLocation(get(LocationUseCase.class).getLocations()[0]);
        return launch().get();
    }

    /**
     * Puts both outcomes into one list, values and throwables alike, so a test can wait on the
     * list's size and then inspect what each call produced.
     */
    static <T> ResponseCallback<T> into(List<Object> results) {
        return new ResponseCallback<T>() {
            public void onSuccess(T value) {
                results.add(value);
            }

            public void onError(Throwable t) {
                results.add(t);
            }
        };
    }

    @Test
    public void campaignReferrerSwitchesToTheFreeStack() throws Exception {
        // An install referrer broadcast moves a new install onto the free stack: the main screen
        // shows the free fragment and the user gets a name starting with free-.
        awaitConfig();
        app().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source%3Dads%26campaigntype%3Da%26network%3Dg"));
        MainActivity activity = launch().get();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment-main") instanceof MainFreeFragment);
        assertTrue(get(UserUseCase.class).getUser().getUsername().startsWith("free-"));

        // After a restart the free config's first location address also starts with free-, and two
        // user lookups are logged.
        restart();
        awaitConfig();
        assertTrue(get(LocationUseCase.class).getLocations()[0].getAddress().startsWith("free-"));
        waitFor(() -> count(USER) == 2);
    }

    @Test
    public void freeConfigLoadedAfterTheSwitchRefreshesFromTheFreeService() throws Exception {
        // The free config is loaded and the app restarted, and base is reset by hand so that only
        // the reload afterwards is counted; exactly one config request must reach the free user
        // service.
        switchToFree();
        get(ConfigUseCase.class).loadConfig(true);
        awaitConfig();
        restart();
        base = servers.requests().size();
        get(ConfigUseCase.class).loadConfig(true);
        waitFor(() -> requests().stream().anyMatch(r -> r.contains("/config")));
        assertEquals(1, count("GET free.user-service.example/config?"));
    }

    @Test
    public void userCallsReachTheFreeServiceWithItsParametersAndErrors() throws Exception {
        freeStart();
        // base is reset after freeStart so that only the calls below are seen; the test waits for
        // three callback results and seven requests in all.
        base = servers.requests().size();
        UserUseCase users = get(UserUseCase.class);
        List<Object> results = new ArrayList<>();
        users.timer(into(results));
        users.installReferrer("install", into(results));
        users.purchase(new Purchase[]{new Purchase("sku", "token")}, into(results));
        users.subscription(new Purchase[0]);
        users.referrer("utm_source=mail");
        get(ConfigUseCase.class).loadConfig(true);
        waitFor(() -> results.size() == 3 && requests().size() == 7);

        // The install referrer and purchase calls both answer with status 200, removed here in
        // turn; what is left at index 0 is the timer result, which must be enabled.
        assertTrue(results.remove((Object) 200) && results.remove((Object) 200) && ((UserTimer) results.get(0)).isEnabled());
        TreeSet<String> calls = new TreeSet<>();
        // Every request must carry the shared parameters in a fixed order. A second device id,
        // when present, must equal the first through the \2 backreference. connected_seconds is 0
        // because nothing has connected yet.
        for (String r : requests()) {
            assertTrue(r, r.matches("\\w+ free\\.user-service\\.example/\\w+\\?([^&]+&)?app_name=anonymous_vpn&device_id=([^&]+)"
                    + "(&device_id_2=\\2)?&os=android[^&]+&device=[^&]+&version=2\\.0\\.19&tracking_tags=stand-in&connected_seconds=0"));
            // Example: a request 'POST host/referrer?x=1' becomes 'POST referrer ', since the part
            // from the space to the slash and the query are each replaced by one space; the
            // TreeSet then drops duplicates and sorts.
            calls.add(r.replaceAll(" .*/|\\?.*", " "));
        }
        assertEquals("[GET config , GET timer , GET user , POST install_referrer , POST purchases , POST referrer ]", calls.toString());

        // Pointing the service at an unserved path makes the timer call fail with an HttpException
        // carrying 404; results still holds the earlier timer result, so the error is entry 1.
        users.setDomain("http://free.user-service.example/gone/");
        users.timer(into(results));
        waitFor(() -> results.size() == 2);
        assertEquals(404, ((HttpException) results.get(1)).code());
    }

    @Test
    public void sessionTimerCountsDownStopsAndEndsTheSession() throws Exception {
        MainActivity activity = freeStart();
        // A free connect uses the free OpenVPN host, and the session timer starts at 30 minutes.
        assertEquals("OpenVPN UDP to free-nl.vpn-service.example:1195", connect(activity));
        TextView timer = activity.findViewById(R.id.tv_session_timer);
        waitFor(timer::isShown);
        assertEquals("00:30:00", timer.getText().toString());
        // Ten minutes connected count the timer down to 20:00, and the reset button puts it back
        // to the full 30.
        idle(Duration.ofMinutes(10));
        assertEquals("00:20:00", timer.getText().toString());
        activity.findViewById(R.id.btn_reset_timer).performClick();
        assertEquals("00:30:00", timer.getText().toString());

        TextView header = activity.findViewById(R.id.tv_header_info);
        // After disconnecting, 40 minutes pass, longer than a session, and nothing ends: timer and
        // header stay hidden while disconnected.
        activity.findViewById(R.id.btn_connect).performClick();
        idle(Duration.ofMinutes(40));
        assertFalse(timer.isShown() || header.isShown());
        // A new connect starts a fresh 30-minute timer; when it runs out the session ends, the
        // timer hides and the header shows the session-ended message for 30 minutes.
        connect(activity);
        waitFor(timer::isShown);
        idle(Duration.ofMinutes(30));
        assertFalse(timer.isShown());
        assertEquals(activity.getString(R.string.error_free_session_ended, 30), header.getText().toString());

        // After a restart the user lookup reports 2400 connected seconds: 600 from the first
        // connection plus 1800 from the second.
        restart();
        waitFor(() -> requests().stream().anyMatch(r -> r.startsWith(USER) && r.endsWith("&connected_seconds=2400")));
    }

    @Test
    public void freeMenuAndShowIpButton() throws Exception {
        MainActivity activity = freeStart();
        // The encourage-us item opens the rate dialog.
        menu(activity, R.id.menu_encourage_us);
        idle(Duration.ZERO);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("dialog-rate") instanceof RateDialog);
        // Settings for a free user use the free fragment, and its visibility flags read
        // true,false,false.
        SettingsActivity settings = SettingsTest.settings(activity);
        assertTrue(SettingsTest.screen(settings) instanceof SettingsFreeFragment);
        assertEquals("true,false,false", SettingsTest.flags(settings, Preference::isVisible));
        // Each share item starts a chooser, popped by getNextStartedActivity; the wrapped intent's
        // text is the share text followed by the store link whose referrer is the encrypted,
        // URL-encoded device id.
        for (int id : new int[]{R.id.menu_share, R.id.menu_share_2}) {
            menu(activity, id);
            assertEquals(activity.getString(R.string.share_text) + "\n\nhttps://play.google.com/store/apps/details?id="
                    + "org.elvavan.mobile&referrer=" + Uri.encode(new Crypt().encrypt(AppUtils.getDeviceId(app()).getBytes())),
                    shadowOf(activity).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT)
                            .getStringExtra(Intent.EXTRA_TEXT));
        }
        // The show-IP button is hidden until connected; the button and the what-is-my-ip item each
        // open the same page, so two started activities are popped.
        View showIp = activity.findViewById(R.id.btn_show_ip_address);
        assertFalse(showIp.isShown());
        connect(activity);
        showIp.performClick();
        menu(activity, R.id.menu_what_is_my_ip);
        for (int i = 0; i < 2; i++) {
            assertEquals("http://what-is-my-ip.example/", shadowOf(activity).getNextStartedActivity().getDataString());
        }
        // Disconnecting hides the button again.
        activity.findViewById(R.id.btn_connect).performClick();
        idle(Duration.ZERO);
        assertFalse(showIp.isShown());
    }
}

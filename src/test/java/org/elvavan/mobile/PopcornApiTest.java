/*
 * Robolectric tests of the exchange with another app through PopcornVpnApi broadcasts: status
 * broadcasts go out, and connect, disconnect and status requests come in. statuses drains the
 * recorded broadcasts, so a call whose result is ignored just clears earlier ones. In these tests
 * status 1 is sent when connected, and 2 when disconnected, still connecting or after a failed
 * connect. request and run stand in for the other app's broadcast and for Android starting the
 * screen it asks for.
 */
package org.elvavan.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.android.lib_vpn.VpnState;
import com.selrorex.model.client.VpnClientUseCase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.elvavan.mobile.popcorn.PopcornWakeupActivity;
import org.elvavan.mobile.view.MainActivity;
import org.junit.Test;
import org.robolectric.Robolectric;

import se.popcorn_time.api.vpn.PopcornVpnApi;

public class PopcornApiTest extends AppTestBase {

    /** The statuses broadcast to the other app since the last call. */
    private static List<Integer> statuses() {
        List<Integer> statuses = new ArrayList<>();
        // Only ACTION_VPN broadcasts count, and each must name this app's package; a missing
        // status extra reads as 0.
        for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
            if (PopcornVpnApi.ACTION_VPN.equals(intent.getAction())) {
                assertEquals(app().getPackageName(), intent.getStringExtra(PopcornVpnApi.EXTRA_PACKAGE_NAME));
                statuses.add(intent.getIntExtra(PopcornVpnApi.EXTRA_STATUS, 0));
            }
        }
        // Clearing makes the next call see only broadcasts sent after this one.
        shadowOf(app()).clearBroadcastIntents();
        return statuses;
    }

    /** The other app's request; returns the screen it starts, if any. */
    private static Intent request(String request) {
        app().sendBroadcast(new Intent(PopcornVpnApi.ACTION_APP).putExtra(PopcornVpnApi.EXTRA_REQUEST, request));
        idle(Duration.ZERO);
        // Returns null when the request started no activity.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Runs the screen that a request started, as Android does, until the client is done. */
    private static MainActivity run(Intent intent) {
        // The started screen must be MainActivity with FLAG_ACTIVITY_NEW_TASK, which a start from
        // outside an activity requires; it is then built with that intent and given a second.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle(Duration.ofSeconds(1));
        return activity;
    }

    private static VpnState state() {
        return get(VpnClientUseCase.class).getState();
    }

    @Test
    public void connectedDisconnectedAndErrorAreBroadcast() throws Exception {
        premiumReady();
        MainActivity activity = launch().get();
        View connect = activity.findViewById(R.id.btn_connect);
        // Drains the broadcasts from launch so that only the three actions below are counted.
        statuses();

        // Connect then disconnect give 1 and 2; with the password emptied the next connect fails,
        // and that failure is also broadcast as 2.
        connect.performClick();
        idle(Duration.ofSeconds(1));
        connect.performClick();
        idle(Duration.ZERO);
        ((EditText) activity.findViewById(R.id.et_password)).setText("");
        connect.performClick();
        idle(Duration.ZERO);
        assertEquals(Arrays.asList(1, 2, 2), statuses());
    }

    @Test
    public void connectAndDisconnectRequestsActThenCloseTheScreen() throws Exception {
        premiumReady();
        // The launched screen is torn down so that each request starts a new one.
        launch().pause().stop().destroy();

        // Each request must start MainActivity with the matching action and the hide category, so
        // the screen finishes after acting.
        Intent intent = request(PopcornVpnApi.REQUEST_CONNECT);
        assertEquals(MainActivity.ACTION_CONNECT, intent.getAction());
        assertTrue(intent.hasCategory(MainActivity.CATEGORY_HIDE_AFTER_ACTION));
        assertTrue(run(intent).isFinishing());
        assertTrue(state() instanceof VpnState.Connected);

        intent = request(PopcornVpnApi.REQUEST_DISCONNECT);
        assertEquals(MainActivity.ACTION_DISCONNECT, intent.getAction());
        assertTrue(intent.hasCategory(MainActivity.CATEGORY_HIDE_AFTER_ACTION));
        assertTrue(run(intent).isFinishing());
        assertTrue(state() instanceof VpnState.Disconnected);
    }

    @Test
    public void statusRequestIsAnsweredConnectedOnlyWhenConnected() throws Exception {
        premiumReady();
        View connect = launch().get().findViewById(R.id.btn_connect);
        // Each status request is answered by one broadcast: 2 while disconnected, 2 still while
        // connecting after zero idle, and 1 only once connected a second later.
        statuses();
        request(PopcornVpnApi.REQUEST_STATUS);
        assertEquals(Arrays.asList(2), statuses());

        connect.performClick();
        idle(Duration.ZERO);
        request(PopcornVpnApi.REQUEST_STATUS);
        assertEquals(Arrays.asList(2), statuses());

        idle(Duration.ofSeconds(1));
        // This drain drops any broadcast sent as the connect completed, so only the answer to the
        // next request remains.
        statuses();
        request(PopcornVpnApi.REQUEST_STATUS);
        assertEquals(Arrays.asList(1), statuses());
    }

    @Test
    public void wakeupActivityIsOpenToOtherAppsAndClosesAtOnce() throws Exception {
        // The wakeup activity must be exported to other apps and must finish as soon as it is set
        // up.
        ComponentName name = new ComponentName(app(), PopcornWakeupActivity.class);
        assertTrue(app().getPackageManager().getActivityInfo(name, 0).exported);
        assertTrue(Robolectric.buildActivity(PopcornWakeupActivity.class, new Intent().setComponent(name)).setup().get().isFinishing());
    }
}

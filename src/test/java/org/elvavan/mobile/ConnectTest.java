/*
 * Robolectric tests of the premium connect flow. Each test sets up state through AppTestBase
 * helpers and then drives MainActivity, intents, broadcasts or VpnClientUseCase directly. It then
 * advances time with idle and checks the client state, the screen and the notifications. The
 * connect button is a toggle. The tests rely on a connect still being in progress after
 * idle(Duration.ZERO) and being finished after one more second. They also rely on a failed
 * pre-connect check leaving its message in the header info text.
 */
package org.elvavan.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.lib_vpn.VpnState;
import com.selrorex.model.application.IApplicationUseCase;
import com.selrorex.model.application.LocationUseCase;
import com.selrorex.model.client.VpnClientUseCase;
import com.selrorex.model.config.ConfigUseCase;
import com.selrorex.model.settings.ConnectOnBootUseCase;
import com.selrorex.model.settings.OneClickConnectUseCase;
import com.selrorex.model.user.UserUseCase;

import java.time.Duration;

import org.elvavan.mobile.model.user.AnonymousUserUseCase;
import org.elvavan.mobile.view.MainActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ConnectTest extends AppTestBase {

    @Test
    public void connectToggleConnectsAndDisconnects() throws Exception {
        premiumReady();
        MainActivity activity = launch().get();
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);

        // The first click starts a connect, and with no time advanced the connecting dialog is
        // still shown; its status line names the protocol, profile and host the client was given.
        activity.findViewById(R.id.btn_connect).performClick();
        idle(Duration.ZERO);
        DialogFragment connecting = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog-connecting");
        String status = ((TextView) connecting.getDialog().findViewById(R.id.tv_status)).getText().toString();
        assertTrue(status, status.startsWith("IPsec elvavan-ipsec to cvn.nl."));

        // One second is enough to reach Connected; the dialog is then dismissed, the header shows
        // the connected title and shade, location can't be changed, and a notification with the
        // app's small icon is posted.
        idle(Duration.ofSeconds(1));
        assertTrue(get(VpnClientUseCase.class).getState() instanceof VpnState.Connected);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog-connecting"));
        assertEquals(app().getString(R.string.vpn_connected), ((TextView) activity.findViewById(R.id.tv_header_title)).getText().toString());
        assertEquals(app().getColor(R.color.shade_connected), ((ColorDrawable) activity.findViewById(R.id.header_shade).getBackground()).getColor());
        assertFalse(activity.findViewById(R.id.btn_location).isEnabled());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(R.drawable.ic_notification, notification.getSmallIcon().getResId());

        // A second click on the same toggle disconnects without waiting: the header title hides,
        // location picking is enabled again and the notification is removed.
        activity.findViewById(R.id.btn_connect).performClick();
        idle(Duration.ZERO);
        assertTrue(get(VpnClientUseCase.class).getState() instanceof VpnState.Disconnected);
        assertFalse(activity.findViewById(R.id.tv_header_title).isShown());
        assertTrue(activity.findViewById(R.id.btn_location).isEnabled());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void cancelOfTheConnectingDialogDisconnects() throws Exception {
        premiumReady();
        MainActivity activity = launch().get();
        activity.findViewById(R.id.btn_connect).performClick();
        idle(Duration.ZERO);

        // The negative button of the connecting dialog cancels the connect in progress; a second
        // later the client must be Disconnected, not Connected, and the dialog gone.
        DialogFragment connecting = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog-connecting");
        ((AlertDialog) connecting.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(Duration.ofSeconds(1));

        assertTrue(get(VpnClientUseCase.class).getState() instanceof VpnState.Disconnected);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog-connecting"));
    }

    @Test
    public void errorsReachTheHeader() throws Exception {
        premiumReady();
        MainActivity activity = launch().get();
        // The three failing cases are checked through the same header info view, in order, each
        // one fixing the previous cause before bringing in the next.
        TextView info = activity.findViewById(R.id.tv_header_info);

        get(LocationUseCase.class).setLocation(null);
        // With no location selected the click must report it and leave the toggle unchecked, so a
        // start that failed does not look like a connect.
        activity.findViewById(R.id.btn_connect).performClick();
        idle(Duration.ZERO);
        assertEquals(app().getString(R.string.error_location_not_selected), info.getText().toString());
        assertFalse(((ToggleButton) activity.findViewById(R.id.btn_connect)).isChecked());

        get(LocationUseCase.class).setLocation(get(LocationUseCase.class).getLocations()[1]);
        ((AnonymousUserUseCase) get(UserUseCase.class)).setPassword("");
        // With the second location restored, the empty password is the next thing rejected.
        activity.findViewById(R.id.btn_connect).performClick();
        idle(Duration.ZERO);
        assertEquals(app().getString(R.string.credentials_field_is_empty), info.getText().toString());

        ((AnonymousUserUseCase) get(UserUseCase.class)).setPassword("secret");
        // Once the password is valid, a null active network makes the no-network error the one
        // shown.
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btn_connect).performClick();
        idle(Duration.ZERO);
        assertEquals(app().getString(R.string.error_no_network), info.getText().toString());
    }

    @Test
    public void actionIntentsConnectOrDisconnectAndHideTheScreen() throws Exception {
        premiumReady();
        // The first screen runs its whole lifecycle and is destroyed so that each action intent
        // below builds a fresh instance.
        launch().pause().stop().destroy();
        Intent connect = new Intent(app(), MainActivity.class).setAction(MainActivity.ACTION_CONNECT)
                .addCategory(MainActivity.CATEGORY_HIDE_AFTER_ACTION);
        // ACTION_CONNECT with the hide category connects and finishes the activity once the action
        // is done.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, connect).setup();
        idle(Duration.ofSeconds(1));
        assertTrue(get(VpnClientUseCase.class).getState() instanceof VpnState.Connected);
        assertTrue(controller.get().isFinishing());

        // ACTION_DISCONNECT without that category disconnects but leaves the activity running, so
        // the finish comes from the category, not the action.
        Intent disconnect = new Intent(app(), MainActivity.class).setAction(MainActivity.ACTION_DISCONNECT);
        controller = Robolectric.buildActivity(MainActivity.class, disconnect).setup();
        idle(Duration.ofSeconds(1));
        assertTrue(get(VpnClientUseCase.class).getState() instanceof VpnState.Disconnected);
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void oneClickConnectConnectsAtLaunch() throws Exception {
        premiumReady();
        get(OneClickConnectUseCase.class).setOneClickConnect(true, true);
        // With one-click connect on, launching the main screen is enough to start a connect that
        // completes within a second.
        launch();
        idle(Duration.ofSeconds(1));
        assertTrue(get(VpnClientUseCase.class).getState() instanceof VpnState.Connected);
    }

    @Test
    public void connectOnBootConnectsOnlyWhenOn() throws Exception {
        premiumReady();
        // The boot broadcast is addressed to the app's own package; the first send, with
        // connect-on-boot still off, must leave the client Disconnected.
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app().getPackageName());
        app().sendBroadcast(boot);
        idle(Duration.ofSeconds(1));
        assertTrue(get(VpnClientUseCase.class).getState() instanceof VpnState.Disconnected);

        get(ConnectOnBootUseCase.class).setConnectOnBoot(true, true);
        // After the setting is turned on, the same broadcast connects.
        app().sendBroadcast(boot);
        idle(Duration.ofSeconds(1));
        assertTrue(get(VpnClientUseCase.class).getState() instanceof VpnState.Connected);
    }

    @Test
    public void connectedTimeIsAddedOnDisconnect() throws Exception {
        // Free tier with its config loaded and first location chosen, so the client can be
        // connected without touching the UI.
        switchToFree();
        get(ConfigUseCase.class).loadConfig(true);
        waitFor(() -> get(LocationUseCase.class).getLocations() != null);
        get(LocationUseCase.class).setLocation(get(LocationUseCase.class).getLocations()[0]);
        VpnClientUseCase client = get(VpnClientUseCase.class);

        // The first second of idle lets the connect complete; the next 90 seconds are the time
        // spent connected.
        client.connect(true);
        idle(Duration.ofSeconds(1));
        idle(Duration.ofSeconds(90));
        client.disconnect(true);
        idle(Duration.ZERO);

        // After disconnect the stored total must read exactly 90, the length of the idle while
        // connected.
        assertEquals(90, get(IApplicationUseCase.class).getTotalConnectedTimeSeconds());
    }
}

/*
 * Robolectric tests of premium accounts: typed credentials, the done key, the create-account page,
 * login deep links and install referrers. Credentials travel in links and referrers as the Crypt
 * encryption of username;password. Only data that splits into exactly two parts changes the user.
 * A referrer that doesn't yield two parts is posted to the user service and leaves the user as it
 * was.
 */
package org.elvavan.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.lib_vpn.VpnState;
import com.selrorex.model.application.LocationUseCase;
import com.selrorex.model.client.VpnClientUseCase;
import com.selrorex.model.config.ConfigUseCase;
import com.selrorex.model.user.User;
import com.selrorex.model.user.UserType;
import com.selrorex.model.user.UserUseCase;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.elvavan.mobile.crypt.Crypt;
import org.elvavan.mobile.view.MainActivity;
import org.elvavan.stubs.StandInServers;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PremiumAccountTest extends AppTestBase {

    private static String encrypt(String text) throws Exception {
        // UTF-8 is fixed so the bytes don't depend on the platform's default charset.
        return new Crypt().encrypt(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Checks the current user's type, name and password together.
     */
    private static void assertUser(UserType type, String username, String password) {
        User user = get(UserUseCase.class).getUser();
        assertEquals(type, user.getType());
        assertEquals(username, user.getUsername());
        assertEquals(password, user.getPassword());
    }

    private static Intent link(String query) {
        // Builds a browsable login view intent; query is appended as given, so pass an empty
        // string for no query.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("elvavan://login" + query)).addCategory(Intent.CATEGORY_BROWSABLE);
    }

    private static void referrer(String referrer) {
        // setPackage limits the broadcast to this app, and zero idle lets its receiver run.
        app().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app().getPackageName()).putExtra("referrer", referrer));
        idle(Duration.ZERO);
    }

    private static void awaitReferrerPost(String encoded) throws Exception {
        // Polls the server's recorded bodies for a referrer post with the given form-encoded
        // value.
        waitFor(() -> servers.bodies().contains(StandInServers.USER_SERVICE_HOST + "/referrer referrer=" + encoded));
    }

    @Test
    public void typedCredentialsAreKeptAcrossARestart() throws Exception {
        // Text typed into both fields becomes the premium user, and it survives a restart, shown
        // again in the fields.
        MainActivity activity = launch().get();
        ((EditText) activity.findViewById(R.id.et_username)).setText("alice");
        ((EditText) activity.findViewById(R.id.et_password)).setText("secret");

        restart();
        activity = launch().get();
        assertEquals("alice", ((EditText) activity.findViewById(R.id.et_username)).getText().toString());
        assertEquals("secret", ((EditText) activity.findViewById(R.id.et_password)).getText().toString());
        assertUser(UserType.PREMIUM, "alice", "secret");
    }

    @Test
    public void doneOnThePasswordConnectsAndHidesTheKeyboard() throws Exception {
        premiumReady();
        // Touch mode is set before launch; clicking the password field then shows the soft
        // keyboard.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        MainActivity activity = launch().get();
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        EditText password = activity.findViewById(R.id.et_password);
        password.performClick();
        idle(Duration.ZERO);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        // Robolectric's getCurrentFocus() tells only what it is told: the window's focus, as on Android.
        shadowOf(activity).setCurrentFocus(activity.getWindow().getDecorView().findFocus());

        // Done on the password field connects within a second and hides the keyboard.
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle(Duration.ofSeconds(1));
        assertTrue(get(VpnClientUseCase.class).getState() instanceof VpnState.Connected);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void createAccountButtonAndMenuOpenThePricingPage() throws Exception {
        MainActivity activity = launch().get();
        // The button and the toolbar item each start a view intent for the pricing page, so two
        // started activities are checked in order.
        activity.findViewById(R.id.btn_create_account).performClick();
        idle(Duration.ZERO);
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_create_account, 0);
        for (int i = 0; i < 2; ++i) {
            Intent intent = shadowOf(app()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("https://provider.example/#pricing", intent.getDataString());
        }
    }

    @Test
    public void deepLinkMakesTheUserPremiumWithItsCredentials() throws Exception {
        switchToFree();
        // The link carries encrypted alice;secret, URL-encoded; the package manager must route it
        // to MainActivity before the activity is run with it.
        Intent link = link("?credentials=" + Uri.encode(encrypt("alice;secret")));
        String activity = app().getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name;
        assertEquals(MainActivity.class.getName(), activity);

        // setClassName sends the link to the resolved activity, which must make alice a premium
        // user.
        Robolectric.buildActivity(MainActivity.class, link.setClassName(app(), activity)).setup();
        assertUser(UserType.PREMIUM, "alice", "secret");
    }

    @Test
    public void linkWithoutExactlyTwoCredentialPartsChangesNothing() throws Exception {
        premiumReady();
        ActivityController<MainActivity> controller = launch();
        // The cases are no query, an empty value, plain text, an arbitrary short string, one part
        // and three parts; newIntent delivers each to the running screen, and the user must stay
        // alice/secret throughout.
        for (String credentials : new String[]{null, "", "not-encrypted", "YWJjZA", encrypt("bob"), encrypt("bob;pw;x")}) {
            controller.newIntent(link(credentials == null ? "" : "?credentials=" + Uri.encode(credentials)));
            assertUser(UserType.PREMIUM, "alice", "secret");
        }
    }

    @Test
    public void encryptedReferrerSwitchesToThePremiumStack() throws Exception {
        awaitConfig();
        switchToFree();
        // A valid encrypted referrer makes the user premium and switches stacks: five locations,
        // and a config reload reaches the config host.
        referrer(encrypt("alice;secret"));

        assertUser(UserType.PREMIUM, "alice", "secret");
        assertEquals(5, get(LocationUseCase.class).getLocations().length);
        // sent marks the log size so only the reload's requests are searched.
        int sent = servers.requests().size();
        get(ConfigUseCase.class).loadConfig(true);
        waitFor(() -> servers.requests().stream().skip(sent).anyMatch(r -> r.endsWith(".config-host.example/conf.json")));
    }

    @Test
    public void otherReferrerGoesToTheUserService() throws Exception {
        switchToFree();
        // A plain referrer is posted to the user service as the URL-encoded referrer field.
        referrer("utm_source=friend");
        awaitReferrerPost("utm_source%3Dfriend");
    }

    @Test
    public void encryptedReferrerWithoutTwoPartsIsNoAccount() throws Exception {
        switchToFree();
        User free = get(UserUseCase.class).getUser();
        String username = free.getUsername();
        String password = free.getPassword();
        // Encrypted data with one or three parts is posted like any other referrer, form-encoded,
        // and the free user's name and password stay unchanged.
        for (String data : new String[]{"bob", "bob;pw;x"}) {
            String referrer = encrypt(data);
            referrer(referrer);
            awaitReferrerPost(URLEncoder.encode(referrer, "UTF-8"));
            assertUser(UserType.FREE, username, password);
        }
    }
}

/*
 * Runs the VPN main screen. It swaps in the free or premium fragment according to the user type,
 * reflects VPN state through the theme and a connecting dialog, and acts on launcher, connect,
 * disconnect and "elvavan"-scheme view intents. On first run, a delayed runnable posted from
 * onPostResume sets up the layout and the subscriptions after 3 seconds, and onPause cancels it if
 * it hasn't run yet; on later runs onPostResume subscribes at once and onPause unsubscribes.
 * Connect or disconnect intents that carry CATEGORY_HIDE_AFTER_ACTION close the screen once the
 * VPN settles after the request.
 */
package org.elvavan.mobile.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.lib_vpn.VpnState;
import com.selrorex.arch.Provider;
import com.selrorex.model.LaunchUseCase;
import com.selrorex.model.application.IApplicationUseCase;
import com.selrorex.model.client.VpnClientUseCase;
import com.selrorex.model.user.User;
import com.selrorex.model.user.UserType;
import com.selrorex.model.user.UserUseCase;
import com.selrorex.utils.LoggerUtils;
import com.selrorex.view.LocationView;
import com.selrorex.view.RateView;
import com.selrorex.view.SettingsView;

import java.util.concurrent.TimeUnit;

import org.elvavan.mobile.R;
import org.elvavan.mobile.crypt.Crypt;
import org.elvavan.mobile.model.user.AnonymousUserUseCase;

public final class MainActivity extends BaseActivity
    implements VpnClientUseCase.Observer, UserUseCase.Subscriber {

  public static final String ACTION_CONNECT = "action-connect";
  public static final String ACTION_DISCONNECT = "action-disconnect";
  public static final String CATEGORY_HIDE_AFTER_ACTION = "com.vpn.category.HIDE_AFTER_ACTION";
  private static final String PREF_FIRST_RUN = "firstRun";
  private static final String TAG_DIALOG_CONNECTING = "dialog-connecting";
  private static final String TAG_DIALOG_LOCATION = "dialog-location";
  private static final String TAG_FRAGMENT_MAIN = "fragment-main";
  private static final String TAG_DIALOG_RATE = "dialog-rate";
  private static final String SCHEME_ELVAVAN = "elvavan";
  /**
   * Taken from Provider in the constructor and used for subscriptions, connect and disconnect.
   */
  private final VpnClientUseCase clientUseCase;
  private final Handler handler = new Handler(Looper.getMainLooper());
  @BindView(R.id.toolbar) protected Toolbar toolbar;
  // 0 - stay open, 1 - action requested, 2 - close on the next connected/disconnected state
  private int hideAfterAction;
  // Non-null on first run: the content is set up after a delay
  private Runnable startRunnable;

  public MainActivity() {
    clientUseCase = Provider.get(VpnClientUseCase.class);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Records when the screen was last shown, as whole seconds since the epoch.
    Provider.get(IApplicationUseCase.class).setApplicationLastShowSeconds(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
    final SharedPreferences preferences = getSharedPreferences("VpnPrefs", MODE_PRIVATE);
    // The default is true, so a missing preference counts as a first run.
    if (preferences.getBoolean(PREF_FIRST_RUN, true)) {
      startRunnable = new Runnable() {
        @Override public void run() {
          // Cleared first so that onPause later takes the unsubscribe branch rather than trying to
          // cancel a runnable that has already run.
          startRunnable = null;
          // The flag is saved only when the delayed setup really runs; if onPause cancels it
          // early, the next onPostResume posts it again.
          preferences.edit().putBoolean(PREF_FIRST_RUN, false).apply();
          setContentView(R.layout.activity_main);
          ButterKnife.bind(MainActivity.this);
          setSupportActionBar(toolbar);
          if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
          }
          resume();
        }
      };
    } else {
      setContentView(R.layout.activity_main);
      ButterKnife.bind(this);
      setSupportActionBar(toolbar);
      if (getSupportActionBar() != null) {
        getSupportActionBar().setDisplayShowTitleEnabled(false);
      }
    }
    // Skipped when the activity is recreated, so the same connect or disconnect intent is not
    // acted on a second time.
    if (savedInstanceState == null) {
      onIntent(getIntent());
    }
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    onIntent(intent);
  }

  @Override protected void onPostResume() {
    super.onPostResume();
    if (startRunnable == null) {
      resume();
    } else {
      handler.postDelayed(startRunnable, 3000);
    }
  }

  @Override protected void onPause() {
    super.onPause();
    if (startRunnable == null) {
      clientUseCase.unsubscribe(this);
      Provider.get(UserUseCase.class).unsubscribe(this);
    } else {
      // Nothing was subscribed yet, so only the pending setup is cancelled.
      handler.removeCallbacks(startRunnable);
    }
  }

  /**
   * Returns true for the rate, location and settings views; any other view goes to the base class.
   */
  @Override public boolean onShowView(@NonNull Class<?> view, Object... params) {
    boolean result = true;
    if (RateView.class == view) {
      RateDialog.show(getSupportFragmentManager(), TAG_DIALOG_RATE, RateDialog.class);
    } else if (LocationView.class == view) {
      LocationDialog.show(getSupportFragmentManager(), TAG_DIALOG_LOCATION, LocationDialog.class);
    } else if (SettingsView.class == view) {
      startActivity(new Intent(this, SettingsActivity.class));
    } else {
      result = super.onShowView(view, params);
    }
    return result;
  }

  /**
   * Example: a hide-after-action connect intent sets the counter to 1. A Connecting callback shows
   * the dialog and moves the counter to 2. The next Connected callback then calls hide() before
   * any theme change. An Error callback never hides and leaves the counter at 2.
   */
  @Override public void onVpnClientStateChanged(@NonNull VpnState state) {
    if (state instanceof VpnState.Connected) {
      if (hideAfterAction == 2) {
        hide();
        return;
      }
      setTheme(R.style.Theme_ElvaVan_Main_On);
      ConnectingDialog.dismiss(getSupportFragmentManager(), TAG_DIALOG_CONNECTING);
    } else if (state instanceof VpnState.Disconnected) {
      if (hideAfterAction == 2) {
        hide();
        return;
      }
      setTheme(R.style.Theme_ElvaVan_Main_Off);
      ConnectingDialog.dismiss(getSupportFragmentManager(), TAG_DIALOG_CONNECTING);
    } else if (state instanceof VpnState.Connecting) {
      ConnectingDialog.show(getSupportFragmentManager(), TAG_DIALOG_CONNECTING, ConnectingDialog.class);
    } else if (state instanceof VpnState.Error) {
      setTheme(R.style.Theme_ElvaVan_Main_Off);
      ConnectingDialog.dismiss(getSupportFragmentManager(), TAG_DIALOG_CONNECTING);
    }
    // The first callback after a request only arms the hide; the callback that returns early
    // through hide() never gets here.
    if (hideAfterAction == 1) {
      hideAfterAction = 2;
    }
  }

  /**
   * Both types use the same container and tag, so a change of user type replaces whichever
   * fragment is currently shown.
   */
  @Override public void onUser(@NonNull User user) {
    if (UserType.PREMIUM == user.getType()) {
      replaceFragment(R.id.content, TAG_FRAGMENT_MAIN, MainPremiumFragment.class);
    } else {
      replaceFragment(R.id.content, TAG_FRAGMENT_MAIN, MainFreeFragment.class);
    }
  }

  private void resume() {
    clientUseCase.subscribe(this);
    Provider.get(UserUseCase.class).subscribe(this);
  }

  private void hide() {
    // Reset before going back so that later state callbacks don't hide the screen again.
    hideAfterAction = 0;
    onBackPressed();
  }

  /**
   * Expects a "credentials" query parameter that decrypts to "username;password". With exactly two
   * parts it upgrades to a premium account. "a;b;c" gives three parts and is ignored, and "a;"
   * splits to just ["a"] because trailing empty strings are dropped. Any exception from decryption
   * or the upgrade is caught and printed.
   */
  private void credentials(@NonNull Uri uri) {
    String credentials = uri.getQueryParameter("credentials");
    if (TextUtils.isEmpty(credentials)) {
      return;
    }

    try {
      Crypt crypt = new Crypt();
      String decryptCreds = new String(crypt.decrypt(credentials));
      LoggerUtils.debug("MainActivity<credentials>: credentials received");
      String[] parts = decryptCreds.split(";");
      if (parts.length == 2) {
        Provider.get(AnonymousUserUseCase.class).premiumAccount(parts[0], parts[1]);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void onIntent(Intent intent) {
    if (intent == null) {
      return;
    }
    // An intent reopened from recents is ignored, so an old connect or disconnect request is not
    // replayed.
    if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
      return;
    }
    String action = intent.getAction();
    if (TextUtils.isEmpty(action)) {
      return;
    }
    if (Intent.ACTION_MAIN.equals(action)) {
      if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
        Provider.get(LaunchUseCase.class).setLaunch(true);
      }
    } else if (ACTION_CONNECT.equals(action)) {
      // 1 arms the hide that onVpnClientStateChanged completes; a plain request sets 0 and clears
      // any earlier pending hide.
      hideAfterAction = intent.hasCategory(CATEGORY_HIDE_AFTER_ACTION) ? 1 : 0;
      clientUseCase.connect(false);
    } else if (ACTION_DISCONNECT.equals(action)) {
      hideAfterAction = intent.hasCategory(CATEGORY_HIDE_AFTER_ACTION) ? 1 : 0;
      clientUseCase.disconnect(false);
    } else if (Intent.ACTION_VIEW.equals(action)) {
      Uri uri = intent.getData();
      // Only URIs with the app's own scheme are passed on for credential handling.
      if (uri != null && SCHEME_ELVAVAN.equals(uri.getScheme())) {
        credentials(uri);
      }
    }
  }

}

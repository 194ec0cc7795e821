/*
 * Shows the free-tier main screen: a countdown of the time left in the session, a button to show
 * the IP address that is visible only while connected, and a menu for rating, settings, sharing
 * and IP lookup. It follows SessionTimerUseCase only between onResume and onPause, so ticks reach
 * the bound views only while the fragment is resumed. Connection-state hooks extend the parent's
 * handling to toggle the IP button. Error texts are replaced for session-ended and authentication
 * errors.
 */
package org.elvavan.mobile.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.lib_vpn.VpnState;
import com.android.lib_vpn.error.AuthenticationError;
import com.selrorex.arch.Provider;
import com.selrorex.model.client.SessionEndedError;
import com.selrorex.model.timer.SessionTimerUseCase;
import com.selrorex.view.RateView;
import com.selrorex.view.SettingsView;
import com.selrorex.view.ShareView;
import com.selrorex.view.WhatIsMyIpView;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.elvavan.mobile.R;

public final class MainFreeFragment extends MainTypeFragment
    implements SessionTimerUseCase.Subscriber {

  /**
   * Hours, minutes and seconds, each padded to at least two digits.
   */
  private static final String FORMAT_TIME = "%02d:%02d:%02d";
  private final SessionTimerUseCase sessionTimerUseCase;
  @BindView(R.id.layout_session_timer) protected LinearLayout layoutSessionTimer;
  @BindView(R.id.tv_session_timer) protected TextView tvSessionTimer;
  @BindView(R.id.btn_show_ip_address) protected Button btnShowIPAddress;

  public MainFreeFragment() {
    sessionTimerUseCase = Provider.get(SessionTimerUseCase.class);
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.view_vpn_free, container, false);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Underlines the label by wrapping the string resource in HTML u tags.
    btnShowIPAddress.setText(Html.fromHtml("<u>" + getString(R.string.show_ip_address) + "</u>"));
  }

  @Override public void onResume() {
    super.onResume();
    sessionTimerUseCase.subscribe(this);
  }

  @Override public void onPause() {
    super.onPause();
    sessionTimerUseCase.unsubscribe(this);
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.vpn_free, menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    boolean result;
    switch (item.getItemId()) {
      case R.id.menu_encourage_us:
        result = onShowView(RateView.class);
        break;
      case R.id.menu_settings:
        result = onShowView(SettingsView.class);
        break;
      case R.id.menu_share:
      // Both share menu entries open the same share view.
      case R.id.menu_share_2:
        result = onShowView(ShareView.class);
        break;
      case R.id.menu_what_is_my_ip:
        result = onShowView(WhatIsMyIpView.class);
        break;
      default:
        result = super.onOptionsItemSelected(item);
    }
    return result;
  }

  @Override protected void onVpnConnected(@NonNull VpnState.Connected state) {
    super.onVpnConnected(state);

    btnShowIPAddress.setVisibility(View.VISIBLE);
  }

  @Override protected void onVpnDisconnected(@NonNull VpnState.Disconnected state) {
    super.onVpnDisconnected(state);

    btnShowIPAddress.setVisibility(View.GONE);
  }

  /**
   * Hidden on error as well as on disconnect, so the IP button only shows in the connected state.
   */
  @Override public void onVpnError(@NonNull VpnState.Error state) {
    super.onVpnError(state);

    btnShowIPAddress.setVisibility(View.GONE);
  }

  @Override public void onSessionTimerTick(long durationMillis, long leftTimeMillis, long warningMillis) {
    // Zero or negative time left hides the timer instead of showing a negative time.
    if (leftTimeMillis > 0) {
      layoutSessionTimer.setVisibility(View.VISIBLE);
      // Example: 3,725,000 ms gives 1 hour, 62 % 60 = 2 minutes and 3725 % 60 = 5 seconds, shown
      // as "01:02:05". Hours are not wrapped, so 100 hours shows as "100:00:00".
      tvSessionTimer.setText(String.format(Locale.ENGLISH, FORMAT_TIME,
          TimeUnit.MILLISECONDS.toHours(leftTimeMillis),
          TimeUnit.MILLISECONDS.toMinutes(leftTimeMillis) % TimeUnit.HOURS.toMinutes(1),
          TimeUnit.MILLISECONDS.toSeconds(leftTimeMillis) % TimeUnit.MINUTES.toSeconds(1)));
    } else {
      layoutSessionTimer.setVisibility(View.GONE);
    }
  }

  @Override protected CharSequence getErrorMessage(@NonNull VpnState.Error state) {
    if (state instanceof SessionEndedError) {
      // The session duration in milliseconds is converted to whole minutes, rounded down, for the
      // HTML message; 90,000 ms shows as 1.
      return Html.fromHtml(getString(R.string.error_free_session_ended,
          TimeUnit.MILLISECONDS.toMinutes(((SessionEndedError) state).getDuration())));
    } else if (state instanceof AuthenticationError) {
      return getString(R.string.error_server_not_available);
    } else {
      return super.getErrorMessage(state);
    }
  }

  @OnClick(R.id.btn_reset_timer)
  protected void onResetTimerClick() {
    // Restarts the session countdown; new values reach the screen through onSessionTimerTick.
    sessionTimerUseCase.resetSessionTimer();
  }

  @OnClick(R.id.btn_show_ip_address)
  protected void onShowIPAddressClick() {
    onShowView(WhatIsMyIpView.class);
  }

}

/*
 * Shows the premium main screen, with username and password fields kept in sync with
 * AnonymousUserUseCase both ways: typed text goes to setUsername and setPassword, and onUser
 * writes the stored values back into the fields. It subscribes in onResume and unsubscribes in
 * onPause. The fields are disabled while connected and enabled again on disconnect or error. The
 * Done key on the password field starts a connection, and the create-account button or menu item
 * opens the browser.
 */
package org.elvavan.mobile.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatEditText;
import android.text.Html;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.android.lib_vpn.VpnState;
import com.android.lib_vpn.error.EmptyCredentialsError;
import com.selrorex.arch.Provider;
import com.selrorex.model.user.User;
import com.selrorex.model.user.UserUseCase;
import com.selrorex.utils.NavigationUtils;
import com.selrorex.view.SettingsView;

import org.elvavan.mobile.R;
import org.elvavan.mobile.model.user.AnonymousUserUseCase;

public final class MainPremiumFragment extends MainTypeFragment
    implements UserUseCase.Subscriber {

  @BindView(R.id.et_username) protected AppCompatEditText etUsername;
  @BindView(R.id.et_password) protected AppCompatEditText etPassword;
  @BindView(R.id.layout_username) protected TextInputLayout layoutUsername;
  @BindView(R.id.layout_password) protected TextInputLayout layoutPassword;
  /**
   * Gets the same instance that receives the typed credentials and sends onUser updates.
   */
  private final AnonymousUserUseCase userUseCase;

  public MainPremiumFragment() {
    userUseCase = Provider.get(AnonymousUserUseCase.class);
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.view_vpn_premium, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    Button btnCreateAccount = (Button) view.findViewById(R.id.btn_create_account);
    // Found by hand instead of bound, and underlined through HTML.
    btnCreateAccount.setText(Html.fromHtml("<u>" + getString(R.string.create_account) + "</u>"));
  }

  @Override public void onResume() {
    super.onResume();
    userUseCase.subscribe(this);
  }

  @Override
  public void onPause() {
    super.onPause();

    userUseCase.unsubscribe(this);
  }

  @Override
  public void onDestroyView() {
    // Hides the keyboard before the views are torn down, while the focused view and its window are
    // still reachable.
    hideKeyboard();
    super.onDestroyView();
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.vpn_premium, menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    boolean result;
    switch (item.getItemId()) {
      case R.id.menu_create_account:
        // Reuses the button's handler and reports the item as handled.
        onCreateAccountClick();
        result = true;
        break;
      case R.id.menu_settings:
        result = onShowView(SettingsView.class);
        break;
      default:
        result = super.onOptionsItemSelected(item);
    }
    return result;
  }

  @Override protected void onVpnConnected(@NonNull VpnState.Connected state) {
    super.onVpnConnected(state);

    layoutUsername.setEnabled(false);
    layoutPassword.setEnabled(false);

    // Masks the password again while connected, in case it was shown in plain text.
    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
  }

  @Override protected void onVpnDisconnected(@NonNull VpnState.Disconnected state) {
    super.onVpnDisconnected(state);

    layoutUsername.setEnabled(true);
    layoutPassword.setEnabled(true);
  }

  @Override public void onVpnError(@NonNull VpnState.Error state) {
    super.onVpnError(state);

    layoutUsername.setEnabled(true);
    layoutPassword.setEnabled(true);
  }

  @Override public void onUser(@NonNull User user) {
    // setText fires the text-changed binding, which writes back to the use case, so unchanged
    // values are skipped to avoid that round trip.
    if (!etUsername.getText().toString().equals(user.getUsername())) {
      etUsername.setText(user.getUsername());
    }
    if (!etPassword.getText().toString().equals(user.getPassword())) {
      etPassword.setText(user.getPassword());
    }
  }

  @Override protected CharSequence getErrorMessage(@NonNull VpnState.Error state) {
    if (state instanceof EmptyCredentialsError) {
      return getString(R.string.credentials_field_is_empty);
    } else {
      return super.getErrorMessage(state);
    }
  }

  @OnTextChanged(R.id.et_username)
  protected void onUsernameTextChanged(CharSequence charSequence) {
    // A null sequence is passed on as null rather than as an empty string.
    userUseCase.setUsername(charSequence != null ? charSequence.toString() : null);
  }

  @OnTextChanged(R.id.et_password)
  protected void onPasswordTextChanged(CharSequence charSequence) {
    userUseCase.setPassword(charSequence != null ? charSequence.toString() : null);
  }

  @OnFocusChange({R.id.et_username, R.id.et_password})
  protected void onCredentialsFocusChanged(View view, boolean hasFocus) {
    // Only gaining focus opens the keyboard; losing it does nothing.
    if (hasFocus) {
      showKeyboard(view);
    }
  }

  @OnClick({R.id.et_username, R.id.et_password})
  protected void onCredentialsClick(View view) {
    showKeyboard(view);
  }

  @OnEditorAction(R.id.et_password)
  protected boolean onPasswordAction(TextView view, int actionId) {
    boolean result;
    // Only the Done action connects and consumes the event; other actions return false and get the
    // default handling.
    if (EditorInfo.IME_ACTION_DONE == actionId) {
      clientUseCase.connect(true);
      hideKeyboard();
      result = true;
    } else {
      result = false;
    }
    return result;
  }

  @OnClick(R.id.btn_create_account)
  protected void onCreateAccountClick() {
    NavigationUtils.openBrowser(getContext(), "https://provider.example/#pricing");
  }

  private void showKeyboard(@NonNull View view) {
    // Focus is requested first so that the input method opens for this view.
    view.requestFocus();
    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(view, 0);
  }

  private void hideKeyboard() {
    // With nothing focused there is no window token to close the keyboard from, so nothing is
    // done.
    View view = getActivity().getCurrentFocus();
    if (view != null) {
      InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

      // Moves focus to the root view so the text fields don't keep it.
      getActivity().getWindow().getDecorView().requestFocus();
    }
  }

}

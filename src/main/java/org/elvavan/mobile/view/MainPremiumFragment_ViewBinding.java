/*
 * Binds the premium main screen's username field, password field and create-account button to
 * MainPremiumFragment, on top of the header, location and connect views that the superclass binds.
 * The constructor looks up each required view, casts it into the target's field and attaches
 * click, focus, editor-action and text-change listeners that forward to the fragment's handler
 * methods. It keeps its own references to the views and text watchers so that unbind can detach
 * exactly those listeners after the fragment's fields are cleared. unbind works only once, and it
 * finishes by calling the superclass unbind so the shared bindings are cleared too.
 */
package org.elvavan.mobile.view;

import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.elvavan.mobile.R;

public final class MainPremiumFragment_ViewBinding extends MainTypeFragment_ViewBinding {
  private MainPremiumFragment target;

  private View etUsernameView;
  private TextWatcher etUsernameTextWatcher;
  private View etPasswordView;
  private TextWatcher etPasswordTextWatcher;
  private View btnCreateAccountView;

  @UiThread
  public MainPremiumFragment_ViewBinding(final MainPremiumFragment target, View source) {
    // The superclass binds the shared views first. As a result, a layout that lacks any of its ids
    // fails before the premium views are looked up.
    super(target, source);

    this.target = target;

    target.layoutUsername = Utils.findRequiredViewAsType(source, R.id.layout_username, "field 'layoutUsername'", TextInputLayout.class);
    View view;
    // The description string names every field and method tied to this view. ButterKnife uses it
    // only in the error message when the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.et_username, "field 'etUsername', method 'onCredentialsClick', method 'onCredentialsFocusChanged', and method 'onUsernameTextChanged'");
    target.etUsername = Utils.castView(view, R.id.et_username, "field 'etUsername'", AppCompatEditText.class);
    // The raw view is held here because unbind nulls target.etUsername before it removes the
    // listeners.
    etUsernameView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap reaches
    // onCredentialsClick once. The same handler serves both credential fields.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCredentialsClick(p0);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onCredentialsFocusChanged(p0, p1);
      }
    });
    // Only onTextChanged forwards, and it passes just the new text, not the start, before and
    // count values. The watcher is stored because removeTextChangedListener needs this same
    // instance.
    etUsernameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onUsernameTextChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(etUsernameTextWatcher);
    target.layoutPassword = Utils.findRequiredViewAsType(source, R.id.layout_password, "field 'layoutPassword'", TextInputLayout.class);
    // The password field gets the same click, focus and text wiring as the username field, plus an
    // editor-action listener.
    view = Utils.findRequiredView(source, R.id.et_password, "field 'etPassword', method 'onCredentialsClick', method 'onPasswordAction', method 'onCredentialsFocusChanged', and method 'onPasswordTextChanged'");
    target.etPassword = Utils.castView(view, R.id.et_password, "field 'etPassword'", AppCompatEditText.class);
    etPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCredentialsClick(p0);
      }
    });
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // The fragment's boolean is returned as is, so onPasswordAction decides whether the
        // keyboard action is consumed. The KeyEvent is not passed on.
        return target.onPasswordAction(p0, p1);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onCredentialsFocusChanged(p0, p1);
      }
    });
    etPasswordTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onPasswordTextChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(etPasswordTextWatcher);
    // The button gets a click handler but no target field, so the fragment never holds a reference
    // to it.
    view = Utils.findRequiredView(source, R.id.btn_create_account, "method 'onCreateAccountClick'");
    btnCreateAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateAccountClick();
      }
    });
  }

  @Override
  public void unbind() {
    MainPremiumFragment target = this.target;
    // A second unbind call lands here because the first one nulled this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutUsername = null;
    target.etUsername = null;
    target.layoutPassword = null;
    target.etPassword = null;

    etUsernameView.setOnClickListener(null);
    etUsernameView.setOnFocusChangeListener(null);
    ((TextView) etUsernameView).removeTextChangedListener(etUsernameTextWatcher);
    etUsernameTextWatcher = null;
    etUsernameView = null;
    etPasswordView.setOnClickListener(null);
    ((TextView) etPasswordView).setOnEditorActionListener(null);
    etPasswordView.setOnFocusChangeListener(null);
    ((TextView) etPasswordView).removeTextChangedListener(etPasswordTextWatcher);
    etPasswordTextWatcher = null;
    etPasswordView = null;
    btnCreateAccountView.setOnClickListener(null);
    btnCreateAccountView = null;

    // This runs last so the base binding clears the header, location and connect fields and the
    // location click listener.
    super.unbind();
  }
}

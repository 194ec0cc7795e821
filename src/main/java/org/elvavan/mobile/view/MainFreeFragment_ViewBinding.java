/*
 * Connects MainFreeFragment's timer layout, timer text and IP button fields, and its two click
 * handlers, to the inflated view on top of the parent binding. unbind reverses these steps in the
 * opposite order and then clears the parent binding.
 */
package org.elvavan.mobile.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.elvavan.mobile.R;

public final class MainFreeFragment_ViewBinding extends MainTypeFragment_ViewBinding {
  private MainFreeFragment target;

  private View showIpAddressView;
  private View resetTimerView;

  @UiThread
  public MainFreeFragment_ViewBinding(final MainFreeFragment target, View source) {
    super(target, source);
    this.target = target;

    target.layoutSessionTimer = Utils.findRequiredViewAsType(source, R.id.layout_session_timer, "field 'layoutSessionTimer'", LinearLayout.class);
    target.tvSessionTimer = Utils.findRequiredViewAsType(source, R.id.tv_session_timer, "field 'tvSessionTimer'", TextView.class);

    // A single lookup serves as both the button field and the click target for showing the IP
    // address.
    View view = Utils.findRequiredView(source, R.id.btn_show_ip_address, "field 'btnShowIPAddress' and method 'onShowIPAddressClick'");
    target.btnShowIPAddress = Utils.castView(view, R.id.btn_show_ip_address, "field 'btnShowIPAddress'", Button.class);
    showIpAddressView = view;
    // The debouncing listener drops repeated clicks that come in quick succession, so the action
    // isn't started twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowIPAddressClick();
      }
    });

    view = Utils.findRequiredView(source, R.id.btn_reset_timer, "method 'onResetTimerClick'");
    resetTimerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResetTimerClick();
      }
    });
  }

  @Override
  public void unbind() {
    MainFreeFragment target = this.target;
    // A second unbind throws, because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutSessionTimer = null;
    target.tvSessionTimer = null;
    target.btnShowIPAddress = null;

    // Listeners are removed so the views no longer hold onto the fragment.
    showIpAddressView.setOnClickListener(null);
    showIpAddressView = null;

    resetTimerView.setOnClickListener(null);
    resetTimerView = null;

    super.unbind();
  }
}

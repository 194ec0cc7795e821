/*
 * Binds the shared main-screen views (header shade, title, info, location button, its underline
 * and connect toggle) to MainTypeFragment fields, and forwards location-button clicks to
 * onLocationClick. Subclass bindings call this constructor first and must chain to the @CallSuper
 * unbind.
 */
package org.elvavan.mobile.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.elvavan.mobile.R;

public class MainTypeFragment_ViewBinding implements Unbinder {
  private MainTypeFragment target;

  private View btnLocationView;

  @UiThread
  public MainTypeFragment_ViewBinding(final MainTypeFragment target, View source) {
    this.target = target;

    target.headerShade = Utils.findRequiredView(source, R.id.header_shade, "field 'headerShade'");
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'headerTitle'", TextView.class);
    target.headerInfo = Utils.findRequiredViewAsType(source, R.id.tv_header_info, "field 'headerInfo'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_location, "field 'btnLocation' and method 'onLocationClick'");
    target.btnLocation = Utils.castView(view, R.id.btn_location, "field 'btnLocation'", Button.class);
    // The view is kept so unbind can remove its click listener after target.btnLocation is nulled.
    btnLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocationClick();
      }
    });
    target.locationBottomLine = Utils.findRequiredView(source, R.id.location_bottom_line, "field 'locationBottomLine'");
    // No listener is set on the toggle here, because the fragment installs its own checked-change
    // listener.
    target.btnConnect = Utils.findRequiredViewAsType(source, R.id.btn_connect, "field 'btnConnect'", ToggleButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainTypeFragment target = this.target;
    // unbind works once, and a repeat call throws instead of touching the cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerShade = null;
    target.headerTitle = null;
    target.headerInfo = null;
    target.btnLocation = null;
    target.locationBottomLine = null;
    target.btnConnect = null;

    btnLocationView.setOnClickListener(null);
    btnLocationView = null;
  }
}

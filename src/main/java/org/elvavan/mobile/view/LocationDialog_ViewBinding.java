/*
 * Assigns LocationDialog's annotated fields from views found in a source view and wires the
 * add-more button to onAddMoreLocations; unbind reverses all of it. The constructor fails when a
 * required view is missing or has the wrong type. unbind works only once, and a second call throws
 * IllegalStateException.
 */
package org.elvavan.mobile.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.elvavan.mobile.R;

public final class LocationDialog_ViewBinding implements Unbinder {
  private LocationDialog target;

  /**
   * Kept so that unbind can remove the click listener after the dialog's own field has been
   * cleared.
   */
  private View btnAddMoreLocationsView;

  @UiThread
  public LocationDialog_ViewBinding(final LocationDialog target, View source) {
    this.target = target;

    target.progress = Utils.findRequiredViewAsType(source, R.id.pb_location, "field 'progress'", ProgressBar.class);
    target.lvLocations = Utils.findRequiredViewAsType(source, R.id.lv_locations, "field 'lvLocations'", ListView.class);
    View view = Utils.findRequiredView(source, R.id.btn_add_more_locations, "field 'btnAddMoreLocations' and method 'onAddMoreLocations'");
    target.btnAddMoreLocations = Utils.castView(view, R.id.btn_add_more_locations, "field 'btnAddMoreLocations'", Button.class);
    btnAddMoreLocationsView = view;
    // DebouncingOnClickListener ignores clicks that come in quick succession, so one tap reaches
    // onAddMoreLocations once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAddMoreLocations();
      }
    });
  }

  @Override
  public void unbind() {
    LocationDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so the check above catches a second unbind.
    this.target = null;

    target.progress = null;
    target.lvLocations = null;
    target.btnAddMoreLocations = null;

    btnAddMoreLocationsView.setOnClickListener(null);
    btnAddMoreLocationsView = null;
  }
}

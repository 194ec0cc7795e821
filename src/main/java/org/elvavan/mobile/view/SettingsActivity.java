/*
 * Hosts the settings screen: it sets up a toolbar whose up arrow acts as back, and swaps in a
 * settings fragment based on the user type. UserUseCase delivers the user only between onResume
 * and onPause, and each delivery replaces the content fragment.
 */
package org.elvavan.mobile.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selrorex.arch.Provider;
import com.selrorex.model.user.User;
import com.selrorex.model.user.UserType;
import com.selrorex.model.user.UserUseCase;
import com.selrorex.view.SettingsView;

import org.elvavan.mobile.R;

public final class SettingsActivity extends BaseActivity implements SettingsView,
        UserUseCase.Subscriber {

    /**
     * Both fragment variants use this one tag, so a change of user type replaces the existing
     * fragment under the same tag.
     */
    private static final String TAG_FRAGMENT_SETTINGS = "fragment-settings";

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Provider.get(UserUseCase.class).subscribe(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Provider.get(UserUseCase.class).unsubscribe(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            // The up arrow behaves exactly like the back button, and the event is reported as
            // handled.
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onUser(@NonNull User user) {
        // Only PREMIUM users get the premium settings. Every other user type falls through to the
        // free variant.
        if (UserType.PREMIUM == user.getType()) {
            replaceFragment(R.id.content, TAG_FRAGMENT_SETTINGS, SettingsPremiumFragment.class);
        } else {
            replaceFragment(R.id.content, TAG_FRAGMENT_SETTINGS, SettingsFreeFragment.class);
        }
    }
}

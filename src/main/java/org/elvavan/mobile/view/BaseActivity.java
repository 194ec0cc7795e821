/*
 * Base for activities that, while in the foreground, receive blocking-injection dialogs and
 * view-routing calls. onResume installs an InjectionDialog view bound to this activity's fragment
 * manager, and onPostResume registers the activity with the application. onPause undoes both
 * steps. View requests are handed to the application when it implements ViewRouter.
 */
package org.elvavan.mobile.view;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.selrorex.ApplicationDelegate;
import com.selrorex.arch.ViewRouter;
import com.selrorex.model.injection.BlockInjection;

/**
 * Base activity.
 * Show/hide blocking injection dialogs.
 */
public abstract class BaseActivity extends AppCompatActivity implements ViewRouter {

    @Override
    protected void onResume() {
        // Cleared again in onPause, so injection dialogs are only routed to the activity currently
        // in the foreground.
        BlockInjection.Callback.setDefaultView(new InjectionDialog.View(getSupportFragmentManager()));
        super.onResume();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (getApplication() instanceof ApplicationDelegate) {
            ((ApplicationDelegate) getApplication()).onActiveViewRouter(this);
        }
    }

    @Override
    protected void onPause() {
        BlockInjection.Callback.setDefaultView(null);
        super.onPause();
        if (getApplication() instanceof ApplicationDelegate) {
            ((ApplicationDelegate) getApplication()).onActiveViewRouter(null);
        }
    }

    @Override
    public boolean onShowView(@NonNull Class<?> view, Object... args) {
        // Returns false, meaning the request was not handled, when the application is not a
        // ViewRouter.
        return getApplication() instanceof ViewRouter
                && ((ViewRouter) getApplication()).onShowView(view, args);
    }

    protected void replaceFragment(@IdRes int containerViewId, @NonNull String tag, @NonNull Class<? extends Fragment> clazz) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment already under this tag is reused only if its class is exactly the requested
        // one; otherwise a new instance is made through the no-argument constructor, and any
        // failure is rethrown unchecked.
        if (fragment == null || fragment.getClass() != clazz) {
            try {
                fragment = clazz.newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        // A fragment that is already added is left in place, so repeated calls with the same tag
        // and class commit nothing.
        if (!fragment.isAdded()) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(containerViewId, fragment, tag)
                    .commit();
        }
    }
}

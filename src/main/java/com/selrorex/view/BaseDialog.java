/*
 * Base for the app's dialog fragments. onShowView forwards view requests to the hosting activity
 * when it is a ViewRouter. The static show and dismiss helpers manage dialogs by fragment tag and
 * allow state loss, so they also work after the activity has saved its state.
 */
package com.selrorex.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatDialogFragment;

import com.selrorex.arch.ViewRouter;

/**
 * A dialog that passes the views it asks for to its activity, shown at most once per tag.
 */
public abstract class BaseDialog extends AppCompatDialogFragment implements ViewRouter {

    @Override
    public boolean onShowView(@NonNull Class<?> view, Object... args) {
        // False when the dialog is detached, since getActivity() is then null, or when the
        // activity does not route views.
        return getActivity() instanceof ViewRouter && ((ViewRouter) getActivity()).onShowView(view, args);
    }

    public static void show(@NonNull FragmentManager manager, @NonNull String tag,
                            @NonNull Class<? extends BaseDialog> clazz) {
        show(manager, tag, clazz, null);
    }

    /**
     * Adds a dialog of that class unless one is already there under the tag.
     */
    public static void show(@NonNull FragmentManager manager, @NonNull String tag,
                            @NonNull Class<? extends BaseDialog> clazz, @Nullable Bundle args) {
        if (manager.findFragmentByTag(tag) == null) {
            BaseDialog dialog;
            try {
                // Requires a public no-argument constructor; otherwise the reflective creation
                // fails and is rethrown unchecked.
                dialog = clazz.newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            dialog.setArguments(args);
            // A dialog fragment added by a transaction shows its dialog by itself; allowing state
            // loss avoids the exception a plain commit throws after onSaveInstanceState.
            manager.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
        }
    }

    public static void dismiss(@NonNull FragmentManager manager, @NonNull String tag) {
        Fragment fragment = manager.findFragmentByTag(tag);
        // A missing tag, or a fragment of another kind, is left alone.
        if (fragment instanceof BaseDialog) {
            dismiss((BaseDialog) fragment);
        }
    }

    public static void dismiss(@NonNull BaseDialog dialog) {
        dialog.dismissAllowingStateLoss();
    }
}

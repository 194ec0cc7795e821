package com.selrorex.view;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.selrorex.arch.ViewRouter;

/**
 * A fragment that passes the views it asks for to its activity.
 */
public abstract class BaseFragment extends Fragment implements ViewRouter {

    @Override
    public boolean onShowView(@NonNull Class<?> view, Object... args) {
        return getActivity() instanceof ViewRouter && ((ViewRouter) getActivity()).onShowView(view, args);
    }
}

package com.selrorex.arch;

import android.support.annotation.NonNull;

/**
 * Shows the view of the given kind. Returns false when it does not know the kind.
 */
public interface ViewRouter {

    boolean onShowView(@NonNull Class<?> view, Object... args);
}

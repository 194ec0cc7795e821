package com.selrorex;

import android.support.annotation.Nullable;

import com.selrorex.arch.ViewRouter;

/**
 * Told by each screen when it comes to the front (its router) and when it leaves it (null).
 */
public interface ApplicationDelegate {

    void onActiveViewRouter(@Nullable ViewRouter router);
}

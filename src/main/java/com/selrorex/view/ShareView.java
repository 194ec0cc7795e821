package com.selrorex.view;

import com.selrorex.arch.ViewRouter;

/**
 * Sharing the app.
 */
public interface ShareView extends ViewRouter {
}

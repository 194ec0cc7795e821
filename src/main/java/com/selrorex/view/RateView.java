package com.selrorex.view;

import com.selrorex.arch.ViewRouter;

/**
 * The rate prompt.
 */
public interface RateView extends ViewRouter {
}

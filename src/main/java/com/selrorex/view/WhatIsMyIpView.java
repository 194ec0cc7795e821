package com.selrorex.view;

import com.selrorex.arch.ViewRouter;

/**
 * The page that shows the current IP address.
 */
public interface WhatIsMyIpView extends ViewRouter {
}

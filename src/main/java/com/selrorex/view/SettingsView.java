package com.selrorex.view;

import com.selrorex.arch.ViewRouter;

/**
 * The settings screen.
 */
public interface SettingsView extends ViewRouter {
}

package com.selrorex.model.browser_popup;

/**
 * Settings of the browser popup.
 */
public interface IBrowserPopupConfig {
}

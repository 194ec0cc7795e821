package com.selrorex.model.events;

/**
 * The events the app reports.
 */
public enum Event {
    RATE_YES_SELECTED,
    RATE_LATER_SELECTED
}

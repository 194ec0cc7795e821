package com.selrorex.model.analytics;

/**
 * Analytics events; they are grouped by category.
 */
public final class Event {

    public enum Category {
    }
}

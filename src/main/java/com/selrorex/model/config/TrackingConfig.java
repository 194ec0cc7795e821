package com.selrorex.model.config;

/**
 * Tracking tags sent with every request to the user service.
 */
public class TrackingConfig {
    private String tags;

    public String getTags() {
        return tags;
    }
}

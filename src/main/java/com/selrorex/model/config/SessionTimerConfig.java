package com.selrorex.model.config;

/**
 * Length of a free session and how long before its end the user is warned, in milliseconds.
 */
public class SessionTimerConfig {
    private long durationMillis;
    private long warningMillis;

    public long getDurationMillis() {
        return durationMillis;
    }

    public long getWarningMillis() {
        return warningMillis;
    }
}

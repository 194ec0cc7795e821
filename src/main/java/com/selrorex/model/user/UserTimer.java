package com.selrorex.model.user;

/**
 * The user service's answer whether the user's sessions are timed (read by Gson).
 */
public class UserTimer {
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}

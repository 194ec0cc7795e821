/*
 * Holds one account as a mutable bean with a UserType, a username, a password and the timer flag;
 * UserRemoteRepository hands User.class to its client for the reply to user().
 */
package com.selrorex.model.user;

/**
 * A VPN account: its type, credentials and whether its free sessions are timed.
 */
public class User {
    private UserType type;
    private String username;
    private String password;
    /**
     * The three-argument constructor leaves this out, so it stays false until setTimerEnabled is
     * called.
     */
    private boolean timerEnabled;

    public User() {
    }

    public User(UserType type, String username, String password) {
        this.type = type;
        this.username = username;
        this.password = password;
    }

    public UserType getType() {
        return type;
    }

    public void setType(UserType type) {
        this.type = type;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isTimerEnabled() {
        return timerEnabled;
    }

    public void setTimerEnabled(boolean timerEnabled) {
        this.timerEnabled = timerEnabled;
    }
}

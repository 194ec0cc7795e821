package com.selrorex.model.user;

/**
 * Free users get the free service with a session timer; premium users their own account.
 */
public enum UserType {
    FREE,
    PREMIUM
}

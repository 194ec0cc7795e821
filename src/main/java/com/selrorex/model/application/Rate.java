package com.selrorex.model.application;

/**
 * The user's answer to the rating prompt.
 */
public enum Rate {
    NONE,
    YES,
    LATER
}

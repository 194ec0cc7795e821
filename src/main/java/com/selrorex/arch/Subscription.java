package com.selrorex.arch;

/**
 * A running subscription, as the ad monitors return it.
 */
public interface Subscription {
}

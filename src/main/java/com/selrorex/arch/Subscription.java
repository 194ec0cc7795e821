package com.selrorex.arch;

/**
 * A running subscription that its owner can end.
 */
public interface Subscription {

    void unsubscribe();
}

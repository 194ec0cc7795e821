package com.selrorex.model;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its subscribers and tells each one the current state: at once on subscribe and again on
 * every notify.
 */
public abstract class SubscribableUseCase<S> {
    private final List<S> subscribers = new ArrayList<>();

    public void subscribe(@NonNull S subscriber) {
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
        accept(subscriber);
    }

    public void unsubscribe(@NonNull S subscriber) {
        subscribers.remove(subscriber);
    }

    /**
     * Tells the current state to every subscriber. The argument is the use case that changed.
     */
    protected void notify(@NonNull Object source) {
        // A copy, so a subscriber may unsubscribe while it is told.
        for (S subscriber : new ArrayList<>(subscribers)) {
            accept(subscriber);
        }
    }

    public abstract void accept(S subscriber);
}

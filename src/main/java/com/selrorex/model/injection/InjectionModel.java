package com.selrorex.model.injection;

import android.support.annotation.NonNull;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the injections, each waiting on an action, and starts them when their action is posted.
 */
public class InjectionModel {
    private final Map<BlockInjection, String> actions = new LinkedHashMap<>();

    public void add(@NonNull String action, @NonNull BlockInjection injection) {
        actions.put(injection, action);
    }

    public void onPostAction(@NonNull String action) {
        for (Map.Entry<BlockInjection, String> entry : actions.entrySet()) {
            if (action.equals(entry.getValue())) {
                entry.getKey().start();
            }
        }
    }

    /**
     * Cancels the running injection of that name.
     */
    public void cancel(@NonNull String name) {
        for (BlockInjection injection : actions.keySet()) {
            if (name.equals(injection.getName())) {
                injection.cancel();
            }
        }
    }
}

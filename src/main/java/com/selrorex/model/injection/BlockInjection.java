package com.selrorex.model.injection;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * An injection that blocks the screen while it runs: the default view shows it from its start
 * until it finishes or is cancelled.
 */
public abstract class BlockInjection {
    private final String name;
    private boolean running;

    protected BlockInjection(@NonNull String name) {
        this.name = name;
    }

    @NonNull
    public String getName() {
        return name;
    }

    public final void start() {
        if (!running && onStart()) {
            running = true;
            Callback.setRunning(name, true);
        }
    }

    public final void cancel() {
        if (running) {
            onCancel();
            finish();
        }
    }

    protected final void finish() {
        if (running) {
            running = false;
            Callback.setRunning(name, false);
        }
    }

    /**
     * Returns whether there is anything to wait for, that is whether to block.
     */
    protected abstract boolean onStart();

    protected abstract void onCancel();

    /**
     * Shows and closes the blocking injections on the view in front.
     */
    public static final class Callback {
        private static final Map<String, Boolean> RUNNING = new HashMap<>();
        private static View defaultView;

        private Callback() {
        }

        /**
         * The view of the screen in front, or null when none is. A new view shows what runs and
         * closes what ended while there was none.
         */
        public static void setDefaultView(@Nullable View view) {
            defaultView = view;
            for (String name : RUNNING.keySet()) {
                tell(name);
            }
        }

        private static void setRunning(@NonNull String name, boolean running) {
            RUNNING.put(name, running);
            tell(name);
        }

        private static void tell(@NonNull String name) {
            if (defaultView != null) {
                if (RUNNING.get(name)) {
                    defaultView.show(name);
                } else {
                    defaultView.close(name);
                }
            }
        }

        public interface View {
            void show(@NonNull String injectionName);

            void close(@NonNull String injectionName);
        }
    }
}

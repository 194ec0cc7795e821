/*
 * Counts a free session down on the main thread. The tick Runnable reposts itself every second and
 * notifies subscribers. When no time is left, it stops the timer and runs the onEnd callback.
 * start keeps the length, warning time and callback, then calls resetSessionTimer. That method
 * sets the end time from SystemClock.elapsedRealtime and runs the first tick at once. stop clears
 * the callback and end time, so subscribers then read 0 left.
 */
package com.selrorex.model.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.selrorex.model.SubscribableUseCase;

/**
 * Counts down a free session. Subscribers hear the time left once a second, 0 while idle.
 */
public class SessionTimerUseCase extends SubscribableUseCase<SessionTimerUseCase.Subscriber> {
    private static final long TICK_MILLIS = 1000;

    /**
     * Posts to the main looper, so every tick, notification and onEnd run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long durationMillis;
    private long warningMillis;
    private long endTimeMillis;
    private Runnable onEnd;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (getLeftTimeMillis() > 0) {
                handler.postDelayed(this, TICK_MILLIS);
                SessionTimerUseCase.this.notify(SessionTimerUseCase.this);
            } else {
                // onEnd is copied before stop, because stop sets it to null.
                Runnable ended = onEnd;
                // Stopping first clears the end time and notifies, so subscribers see 0 left
                // before the callback runs.
                stop();
                ended.run();
            }
        }
    };

    /**
     * Starts a session of the given length; onEnd runs when it runs out.
     */
    public void start(long durationMillis, long warningMillis, @NonNull Runnable onEnd) {
        this.durationMillis = durationMillis;
        this.warningMillis = warningMillis;
        this.onEnd = onEnd;
        // With durationMillis 0, the first tick finds no time left and runs onEnd at once, inside
        // this call.
        resetSessionTimer();
    }

    public void stop() {
        handler.removeCallbacks(tick);
        onEnd = null;
        endTimeMillis = 0;
        notify(this);
    }

    /**
     * Starts the count of a running session again from its full length.
     */
    public void resetSessionTimer() {
        // A null onEnd means no session is running, so there is nothing to reset.
        if (onEnd != null) {
            // Removes any pending tick so the count does not run twice.
            handler.removeCallbacks(tick);
            // elapsedRealtime is not moved by wall-clock changes. For example, a 600000 ms session
            // started at 5000 ends at 605000.
            endTimeMillis = SystemClock.elapsedRealtime() + durationMillis;
            tick.run();
        }
    }

    private long getLeftTimeMillis() {
        // Clamped at 0 so an elapsed or stopped session never reports negative time; with
        // endTimeMillis 0 this is always 0.
        return Math.max(0, endTimeMillis - SystemClock.elapsedRealtime());
    }

    @Override
    public void accept(@NonNull Subscriber subscriber) {
        subscriber.onSessionTimerTick(durationMillis, getLeftTimeMillis(), warningMillis);
    }

    public interface Subscriber {
        void onSessionTimerTick(long durationMillis, long leftTimeMillis, long warningMillis);
    }
}

/*
 * Stand-in for the Support Library's media router (android.support.v7.media): cast devices are a device, so
 * this one only keeps the callbacks and announces the routes that addRoute is given.
 */
package android.support.v7.media;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the callbacks and tells them of the media routes (cast devices) found.
 */
public final class MediaRouter {

    private static MediaRouter instance;

    private final List<Callback> callbacks = new ArrayList<>();

    private MediaRouter() {
    }

    @NonNull
    public static synchronized MediaRouter getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new MediaRouter();
        }
        return instance;
    }

    public void addCallback(@NonNull MediaRouteSelector selector, @NonNull Callback callback, int flags) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(@NonNull Callback callback) {
        callbacks.remove(callback);
    }

    /**
     * Announces a route to the kept callbacks, as a cast device found on the network would.
     */
    public void addRoute(@NonNull RouteInfo route) {
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onRouteAdded(this, route);
        }
    }

    /**
     * A media route: a device that media can be played on.
     */
    public static final class RouteInfo {
    }

    /**
     * Hears of routes being added or changed.
     */
    public abstract static class Callback {

        public void onRouteAdded(MediaRouter router, RouteInfo route) {
        }

        public void onRouteChanged(MediaRouter router, RouteInfo route) {
        }
    }
}

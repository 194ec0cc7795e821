/*
 * Holds the offered locations in memory and the chosen one in a Repository, and falls back to the
 * constructor's default while the repository has none. Each setter stores its value and then
 * notifies. Every subscriber, both at subscribe and on notify, gets the current array together
 * with the resolved location.
 */
package com.selrorex.model.application;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.selrorex.model.SubscribableUseCase;

/**
 * The locations offered by the config and the one selected. The selection is kept in the
 * repository; while it holds none, the default location applies.
 */
public class LocationUseCase extends SubscribableUseCase<LocationUseCase.Subscriber> {
    private final Repository repository;
    private final Location defaultLocation;
    /**
     * Not final, because setLocations replaces it; it may be null or empty.
     */
    private Location[] locations;

    public LocationUseCase(@NonNull Repository repository, @Nullable Location[] locations, @Nullable Location location) {
        this.repository = repository;
        this.locations = locations;
        this.defaultLocation = location;
    }

    @Nullable
    public Location[] getLocations() {
        // Returns the array itself, not a copy.
        return locations;
    }

    public void setLocations(@Nullable Location[] locations) {
        this.locations = locations;
        notify(this);
    }

    @Nullable
    public Location getLocation() {
        Location location = repository.getLocation();
        // Resolved on every call, so storing null brings back the default.
        return location != null ? location : defaultLocation;
    }

    public void setLocation(@Nullable Location location) {
        repository.setLocation(location);
        // Notifies even when the value did not change.
        notify(this);
    }

    @Override
    public void accept(Subscriber subscriber) {
        // Passes the resolved location, which is the default when the repository holds none.
        subscriber.onLocation(locations, getLocation());
    }

    public interface Subscriber {
        void onLocation(@Nullable Location[] locations, @Nullable Location location);
    }

    public interface Repository {
        @Nullable
        Location getLocation();

        void setLocation(@Nullable Location location);
    }
}

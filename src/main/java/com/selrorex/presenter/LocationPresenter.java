/*
 * Connects a LocationView to LocationUseCase. When no locations are known yet, subscribe shows the
 * loading state and forces a config load, then listens for updates; onLocation passes each
 * non-empty update to the view together with whether the add-more button should show.
 * addMoreLocations clears the button only after the user has rated YES. The view is set only
 * between subscribe and unsubscribe, and both addMoreLocations and onLocation dereference it.
 */
package com.selrorex.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.selrorex.model.application.IApplicationUseCase;
import com.selrorex.model.application.Location;
import com.selrorex.model.application.LocationUseCase;
import com.selrorex.model.application.Rate;
import com.selrorex.model.config.ConfigUseCase;
import com.selrorex.model.events.EventUseCase;
import com.selrorex.model.injection.InjectionModel;
import com.selrorex.model.user.UserType;
import com.selrorex.model.user.UserUseCase;
import com.selrorex.view.LocationView;

/**
 * Feeds the location picker: loading until locations are known, then the locations, the selected
 * one and, for a free user, the add-more button.
 */
public class LocationPresenter implements LocationUseCase.Subscriber {
    private final IApplicationUseCase applicationUseCase;
    private final LocationUseCase locationUseCase;
    private final UserUseCase userUseCase;
    private final ConfigUseCase configUseCase;
    private LocationView view;

    public LocationPresenter(@NonNull EventUseCase eventUseCase,
                             @NonNull IApplicationUseCase applicationUseCase,
                             @NonNull LocationUseCase locationUseCase,
                             @NonNull UserUseCase userUseCase,
                             @NonNull ConfigUseCase configUseCase,
                             @NonNull InjectionModel injectionModel) {
        this.applicationUseCase = applicationUseCase;
        this.locationUseCase = locationUseCase;
        this.userUseCase = userUseCase;
        this.configUseCase = configUseCase;
    }

    public void subscribe(@NonNull LocationView view) {
        // Set before subscribing to the use case, so an update delivered during subscription
        // already has a view to reach.
        this.view = view;
        if (!hasLocations(locationUseCase.getLocations())) {
            view.onLocationsLoading();
            configUseCase.loadConfig(true);
        }
        locationUseCase.subscribe(this);
    }

    public void unsubscribe(@NonNull LocationView view) {
        // Unsubscribed first, because onLocation dereferences view and would fail once it is null.
        locationUseCase.unsubscribe(this);
        this.view = null;
    }

    public void setLocation(@NonNull Location location) {
        locationUseCase.setLocation(location);
    }

    /**
     * Returns true when the user is to be asked to rate first. After a YES the locations count as
     * added and the button goes.
     */
    public boolean addMoreLocations() {
        // Any answer other than YES sends the caller to the rate prompt and leaves the flag and
        // the button as they were.
        if (Rate.YES != applicationUseCase.getRate()) {
            return true;
        }
        applicationUseCase.setAddMoreLocations(false);
        view.onShowAddMoreLocations(false);
        return false;
    }

    @Override
    public void onLocation(@Nullable Location[] locations, @Nullable Location location) {
        // Null or empty arrays are ignored, so the loading state from subscribe stays until a real
        // list arrives.
        if (hasLocations(locations)) {
            view.onLocations(locations, location);
            // Shown only for a FREE user whose flag is still set; a PREMIUM user, or a flag
            // cleared by addMoreLocations, hides it. This relies on getUser() returning a user.
            view.onShowAddMoreLocations(UserType.FREE == userUseCase.getUser().getType()
                    && applicationUseCase.isAddMoreLocations());
        }
    }

    private static boolean hasLocations(@Nullable Location[] locations) {
        return locations != null && locations.length > 0;
    }
}

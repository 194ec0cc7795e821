package com.selrorex.model.settings;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.selrorex.model.application.Location;

/**
 * The location to use when none is selected, among the locations offered; stored as JSON.
 */
public class DefaultLocationUseCase extends SettingUseCase<DefaultLocationUseCase.Subscriber, Location> {
    private final Gson gson = new Gson();

    public DefaultLocationUseCase(@NonNull SettingsRepository repository, @Nullable Location[] values,
                                  @Nullable Location defaultValue) {
        super(repository, "default_location", values, defaultValue);
    }

    @NonNull
    @Override
    protected String encode(@NonNull Location value) {
        return gson.toJson(value);
    }

    @NonNull
    @Override
    protected Location decode(@NonNull String value) {
        return gson.fromJson(value, Location.class);
    }

    @Override
    protected void accept(@NonNull Subscriber subscriber, Location[] locations, Location location, boolean byUser) {
        subscriber.onDefaultLocation(locations, location, byUser);
    }

    public interface Subscriber {
        void onDefaultLocation(@Nullable Location[] locations, @Nullable Location location, boolean byUser);
    }
}

package com.selrorex.model.settings;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.selrorex.model.application.Location;

/**
 * The location to use when none is selected, among the locations offered.
 */
public class DefaultLocationUseCase {

    public DefaultLocationUseCase(@NonNull SettingsRepository repository, @Nullable Location[] values,
                                  @Nullable Location defaultValue) {
    }
}

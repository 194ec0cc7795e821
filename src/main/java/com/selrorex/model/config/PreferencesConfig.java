/*
 * Holds the locations preference settings, which are null when the config JSON has none.
 */
package com.selrorex.model.config;

/**
 * Settings of the preference screens.
 */
public class PreferencesConfig {
    private LocationsConfig locationsConfig;

    public LocationsConfig getLocationsConfig() {
        return locationsConfig;
    }

    public void setLocationsConfig(LocationsConfig locationsConfig) {
        this.locationsConfig = locationsConfig;
    }
}

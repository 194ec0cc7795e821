package com.selrorex.model.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Keeps each setting as a string under its key, with whether the user set it.
 */
public class SettingsRepository {
    private static final String BY_USER = "_by_user";

    private final SharedPreferences preferences;

    public SettingsRepository(@NonNull Context context) {
        this.preferences = context.getSharedPreferences(context.getPackageName() + "_settings", Context.MODE_PRIVATE);
    }

    @Nullable
    public String getValue(@NonNull String key) {
        return preferences.getString(key, null);
    }

    public boolean isByUser(@NonNull String key) {
        return preferences.getBoolean(key + BY_USER, false);
    }

    /**
     * A null value removes the stored one.
     */
    public void setValue(@NonNull String key, @Nullable String value, boolean byUser) {
        preferences.edit().putString(key, value).putBoolean(key + BY_USER, byUser).apply();
    }
}

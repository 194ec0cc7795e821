/*
 * Stores each value under its own key in a private SharedPreferences file named after the package
 * with an _application suffix. Every getter gives a default when its key is missing. Every setter
 * writes one key with apply, so a read right after a write in this process sees the new value
 * while the disk write may still be pending.
 */
package com.selrorex.model.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

/**
 * The free tier's application values, kept in the application's own preferences.
 */
public class ApplicationRepository implements IApplicationRepository {
    private static final String PREF_RATE = "rate";
    private static final String PREF_ADD_MORE_LOCATIONS = "add-more-locations";
    private static final String PREF_IPSEC_NOT_INITIALIZED = "ipsec-not-initialized";
    private static final String PREF_APPLICATION_LAST_SHOW_SECONDS = "application-last-show-seconds";
    private static final String PREF_WIFI_ALERT_LAST_SHOW_SECONDS = "wifi-alert-last-show-seconds";
    private static final String PREF_LOCATION_CLEAR_HASH = "location-clear-hash";
    private static final String PREF_TOTAL_CONNECTED_TIME_SECONDS = "total-connected-time-seconds";

    private final SharedPreferences preferences;

    public ApplicationRepository(@NonNull Context context) {
        // The suffix keeps this file apart from the package's other preference files.
        this.preferences = context.getSharedPreferences(context.getPackageName() + "_application", Context.MODE_PRIVATE);
    }

    @NonNull
    @Override
    public Rate getRate() {
        // Stored as the enum constant's name; Rate.valueOf throws IllegalArgumentException when
        // the stored name is not a Rate constant.
        return Rate.valueOf(preferences.getString(PREF_RATE, Rate.NONE.name()));
    }

    @Override
    public void setRate(@NonNull Rate rate) {
        preferences.edit().putString(PREF_RATE, rate.name()).apply();
    }

    @Override
    public boolean isAddMoreLocations() {
        // True until it is first set.
        return preferences.getBoolean(PREF_ADD_MORE_LOCATIONS, true);
    }

    @Override
    public void setAddMoreLocations(boolean addMoreLocations) {
        preferences.edit().putBoolean(PREF_ADD_MORE_LOCATIONS, addMoreLocations).apply();
    }

    @Override
    public boolean isIPsecNotInitialized() {
        // False until it is first set.
        return preferences.getBoolean(PREF_IPSEC_NOT_INITIALIZED, false);
    }

    @Override
    public void setIPsecNotInitialized(boolean ipsecNotInitialized) {
        preferences.edit().putBoolean(PREF_IPSEC_NOT_INITIALIZED, ipsecNotInitialized).apply();
    }

    @Override
    public long getApplicationLastShowSeconds() {
        // 0 when it was never set.
        return preferences.getLong(PREF_APPLICATION_LAST_SHOW_SECONDS, 0);
    }

    @Override
    public void setApplicationLastShowSeconds(long applicationLastShowSeconds) {
        preferences.edit().putLong(PREF_APPLICATION_LAST_SHOW_SECONDS, applicationLastShowSeconds).apply();
    }

    @Override
    public long getWifiAlertLastShowSeconds() {
        return preferences.getLong(PREF_WIFI_ALERT_LAST_SHOW_SECONDS, 0);
    }

    @Override
    public void setWifiAlertLastShowSeconds(long wifiAlertLastShowSeconds) {
        preferences.edit().putLong(PREF_WIFI_ALERT_LAST_SHOW_SECONDS, wifiAlertLastShowSeconds).apply();
    }

    @Override
    public String getLocationClearHash() {
        // Null when it was never set; writing null with putString removes the key.
        return preferences.getString(PREF_LOCATION_CLEAR_HASH, null);
    }

    @Override
    public void setLocationClearHash(String hash) {
        preferences.edit().putString(PREF_LOCATION_CLEAR_HASH, hash).apply();
    }

    @Override
    public long getTotalConnectedTimeSeconds() {
        // 0 when it was never set; seconds, not milliseconds.
        return preferences.getLong(PREF_TOTAL_CONNECTED_TIME_SECONDS, 0);
    }

    @Override
    public void setTotalConnectedTimeSeconds(long totalConnectedTimeSeconds) {
        preferences.edit().putLong(PREF_TOTAL_CONNECTED_TIME_SECONDS, totalConnectedTimeSeconds).apply();
    }
}

/*
 * Persists the single selected location in private shared preferences as a country code and a DNS
 * address, and rebuilds it on read. A location exists only while both of those keys are present;
 * storing null clears it.
 */
package org.elvavan.mobile.model.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.selrorex.model.application.Location;
import com.selrorex.model.application.LocationUseCase;

public class AnonymousLocationRepository implements LocationUseCase.Repository {

    private static final String PREF_CLUSTER_COUNTRY = "cluster-country";
    private static final String PREF_CLUSTER_NAME = "cluster-name";
    private static final String PREF_CLUSTER_DNS = "cluster-dns";

    private SharedPreferences preferences;

    public AnonymousLocationRepository(@NonNull Context context) {
        this.preferences = context.getSharedPreferences("VpnPrefs", Context.MODE_PRIVATE);
    }

    @Nullable
    @Override
    public Location getLocation() {
        // Both keys must be present, otherwise null is returned even if one of them is stored, so
        // the null defaults below are not reached in that case.
        return preferences.contains(PREF_CLUSTER_COUNTRY)
                && preferences.contains(PREF_CLUSTER_DNS)
                ? new Location(
                preferences.getString(PREF_CLUSTER_COUNTRY, null),
                preferences.getString(PREF_CLUSTER_DNS, null))
                : null;
    }

    @Override
    public void setLocation(@Nullable Location location) {
        // Clearing removes the name key as well, while a non-null location writes only the code
        // and address. apply updates memory at once and writes to disk in the background, so a
        // following getLocation already sees the change.
        if (location == null) {
            preferences.edit()
                    .remove(PREF_CLUSTER_COUNTRY)
                    .remove(PREF_CLUSTER_NAME)
                    .remove(PREF_CLUSTER_DNS)
                    .apply();
        } else {
            preferences.edit()
                    .putString(PREF_CLUSTER_COUNTRY, location.getCode())
                    .putString(PREF_CLUSTER_DNS, location.getAddress())
                    .apply();
        }
    }
}

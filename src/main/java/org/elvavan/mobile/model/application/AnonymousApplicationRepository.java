/*
 * Answers every application-settings query with a fixed value and ignores every write. The rating
 * is always Rate.NONE, the boolean flags are false, the last-show seconds and total connected time
 * are 0, and the location hash is null. Because the setters keep nothing, a value passed to one of
 * them is never read back by the matching getter.
 */
package org.elvavan.mobile.model.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.selrorex.model.application.IApplicationRepository;
import com.selrorex.model.application.Rate;

public final class AnonymousApplicationRepository implements IApplicationRepository {

    private SharedPreferences preferences;

    public AnonymousApplicationRepository(@NonNull Context context) {
        this.preferences = context.getSharedPreferences("VpnPrefs", Context.MODE_PRIVATE);
    }

    @NonNull
    @Override
    public Rate getRate() {
        return Rate.NONE;
    }

    @Override
    public void setRate(@NonNull Rate rate) {

    }

    @Override
    public boolean isAddMoreLocations() {
        return false;
    }

    @Override
    public void setAddMoreLocations(boolean addMoreLocations) {

    }

    @Override
    public boolean isIPsecNotInitialized() {
        return false;
    }

    @Override
    public void setIPsecNotInitialized(boolean status) {

    }

    @Override
    public long getApplicationLastShowSeconds() {
        return 0;
    }

    @Override
    public void setApplicationLastShowSeconds(long seconds) {

    }

    @Override
    public long getWifiAlertLastShowSeconds() {
        return 0;
    }

    @Override
    public void setWifiAlertLastShowSeconds(long seconds) {

    }

    @Override
    public String getLocationClearHash() {
        // Callers must handle null here, since no hash is ever stored.
        return null;
    }

    @Override
    public void setLocationClearHash(String hash) {

    }

    @Override
    public long getTotalConnectedTimeSeconds() {
        return 0;
    }

    @Override
    public void setTotalConnectedTimeSeconds(long seconds) {

    }
}

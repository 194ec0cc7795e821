/*
 * Persistence for the application's values, with one getter and setter pair per value;
 * ApplicationRepository implements it with SharedPreferences.
 */
package com.selrorex.model.application;

import android.support.annotation.NonNull;

/**
 * Where the application's own values are kept.
 */
public interface IApplicationRepository {

    @NonNull
    Rate getRate();

    void setRate(@NonNull Rate rate);

    boolean isAddMoreLocations();

    void setAddMoreLocations(boolean addMoreLocations);

    boolean isIPsecNotInitialized();

    void setIPsecNotInitialized(boolean ipsecNotInitialized);

    long getApplicationLastShowSeconds();

    void setApplicationLastShowSeconds(long applicationLastShowSeconds);

    long getWifiAlertLastShowSeconds();

    void setWifiAlertLastShowSeconds(long wifiAlertLastShowSeconds);

    String getLocationClearHash();

    void setLocationClearHash(String hash);

    long getTotalConnectedTimeSeconds();

    void setTotalConnectedTimeSeconds(long totalConnectedTimeSeconds);
}

/*
 * Holds application-level settings on top of a repository, acting as a write-through cache for
 * some settings and a pass-through for the rest. The rate, the add-more-locations flag and the
 * IPsec flag are read from the repository once, at construction, and are then served from memory.
 * Each of their setters updates both the field and the repository. Show times, the location clear
 * hash and total connected time go straight to the repository on every call.
 */
package com.selrorex.model.application;

import android.support.annotation.NonNull;

public class ApplicationUseCase implements IApplicationUseCase {
    protected IApplicationRepository repository;
    protected Rate rate;
    protected boolean addMoreLocations;
    protected boolean ipsecNotInitialized;

    public ApplicationUseCase(@NonNull IApplicationRepository repository) {
        this.repository = repository;
        // These three values are read only here, so later changes made to the repository by other
        // code are not seen through this object.
        this.rate = repository.getRate();
        this.addMoreLocations = repository.isAddMoreLocations();
        this.ipsecNotInitialized = repository.isIPsecNotInitialized();
    }

    @NonNull
    @Override
    public Rate getRate() {
        return rate;
    }

    @Override
    public void setRate(@NonNull Rate rate) {
        this.rate = rate;
        repository.setRate(rate);
    }

    @Override
    public boolean isAddMoreLocations() {
        boolean result;
        // Only a rate of YES exposes the stored flag. For example, with the flag stored as false
        // and the rate set to any other value, the result is still true.
        switch (rate) {
            case YES:
                result = addMoreLocations;
                break;
            default:
                result = true;
        }
        return result;
    }

    @Override
    public void setAddMoreLocations(boolean addMoreLocations) {
        // The raw flag is stored whatever the rate is, so it only takes effect once the rate is
        // YES.
        this.addMoreLocations = addMoreLocations;
        repository.setAddMoreLocations(addMoreLocations);
    }

    @Override
    public boolean isIPsecNotInitialized() {
        return ipsecNotInitialized;
    }

    @Override
    public void setIPsecNotInitialized(boolean ipsecNotInitialized) {
        this.ipsecNotInitialized = ipsecNotInitialized;
        repository.setIPsecNotInitialized(ipsecNotInitialized);
    }

    @Override
    public long getApplicationLastShowSeconds() {
        return repository.getApplicationLastShowSeconds();
    }

    @Override
    public void setApplicationLastShowSeconds(long applicationLastShowSeconds) {
        repository.setApplicationLastShowSeconds(applicationLastShowSeconds);
    }

    @Override
    public long getWifiAlertLastShowSeconds() {
        return repository.getWifiAlertLastShowSeconds();
    }

    @Override
    public void setWifiAlertLastShowSeconds(long wifiAlertLastShowSeconds) {
        repository.setWifiAlertLastShowSeconds(wifiAlertLastShowSeconds);
    }

    @Override
    public String getLocationClearHash() {
        return repository.getLocationClearHash();
    }

    @Override
    public void setLocationClearHash(String hash) {
        repository.setLocationClearHash(hash);
    }

    @Override
    public long getTotalConnectedTimeSeconds() {
        return repository.getTotalConnectedTimeSeconds();
    }

    @Override
    public void setTotalConnectedTimeSeconds(long totalConnectedTimeSeconds) {
        repository.setTotalConnectedTimeSeconds(totalConnectedTimeSeconds);
    }
}

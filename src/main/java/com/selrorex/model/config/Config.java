/*
 * Carries every section of the app's configuration, filled by Gson from the config server's JSON
 * and from the encrypted local copy. Sections that have no initializer are null when the JSON
 * lacks them, so readers of those getters must expect null. Because the class has an implicit
 * no-argument constructor, Gson runs the field initializers first, and a JSON without
 * trackingConfig, loadIntervalMillis or vpnClientsConfig keeps the defaults set here.
 */
package com.selrorex.model.config;

import com.selrorex.model.application.Location;
import com.selrorex.model.client.VpnClientsConfig;

/**
 * The app's configuration as the config server sends it (Gson fields) and as the app defaults it.
 */
public class Config {
    private String[] domains;
    private String userServiceDomain;
    private String whatIsMyIpUrl;
    private LaunchConfig launchConfig;
    /**
     * Starts non-null so getTrackingConfig has a value before a config is parsed, and keeps it
     * when the JSON has no trackingConfig.
     */
    private TrackingConfig trackingConfig = new TrackingConfig();
    private AdsConfig adsConfig;
    private SessionTimerConfig sessionTimerConfig;
    private PreferencesConfig preferencesConfig;
    private WifiAlertConfig wifiAlertConfig;
    /**
     * The locations the config offers; null when the JSON has none.
     */
    private Location[] fullLocations;
    /**
     * Default reload interval: 60 * 60 * 1000 = 3,600,000 ms, one hour. There is no setter, so
     * only a parsed config changes it.
     */
    private long loadIntervalMillis = 60 * 60 * 1000;
    /**
     * Starts non-null, and its own default offers only OPEN_VPN, so the client list has a value
     * even without a loaded config.
     */
    private VpnClientsConfig vpnClientsConfig = new VpnClientsConfig();

    public String[] getDomains() {
        return domains;
    }

    public void setDomains(String[] domains) {
        this.domains = domains;
    }

    public String getUserServiceDomain() {
        return userServiceDomain;
    }

    public void setUserServiceDomain(String userServiceDomain) {
        this.userServiceDomain = userServiceDomain;
    }

    public String getWhatIsMyIpUrl() {
        return whatIsMyIpUrl;
    }

    public void setWhatIsMyIpUrl(String whatIsMyIpUrl) {
        this.whatIsMyIpUrl = whatIsMyIpUrl;
    }

    public LaunchConfig getLaunchConfig() {
        return launchConfig;
    }

    public void setLaunchConfig(LaunchConfig launchConfig) {
        this.launchConfig = launchConfig;
    }

    public TrackingConfig getTrackingConfig() {
        return trackingConfig;
    }

    public void setTrackingConfig(TrackingConfig trackingConfig) {
        this.trackingConfig = trackingConfig;
    }

    public AdsConfig getAdsConfig() {
        return adsConfig;
    }

    public void setAdsConfig(AdsConfig adsConfig) {
        this.adsConfig = adsConfig;
    }

    public SessionTimerConfig getSessionTimerConfig() {
        return sessionTimerConfig;
    }

    public void setSessionTimerConfig(SessionTimerConfig sessionTimerConfig) {
        this.sessionTimerConfig = sessionTimerConfig;
    }

    public PreferencesConfig getPreferencesConfig() {
        return preferencesConfig;
    }

    public void setPreferencesConfig(PreferencesConfig preferencesConfig) {
        this.preferencesConfig = preferencesConfig;
    }

    public WifiAlertConfig getWifiAlertConfig() {
        return wifiAlertConfig;
    }

    public void setWifiAlertConfig(WifiAlertConfig wifiAlertConfig) {
        this.wifiAlertConfig = wifiAlertConfig;
    }

    public Location[] getFullLocations() {
        return fullLocations;
    }

    public void setFullLocations(Location[] fullLocations) {
        this.fullLocations = fullLocations;
    }

    public long getLoadIntervalMillis() {
        return loadIntervalMillis;
    }

    public VpnClientsConfig getVpnClientsConfig() {
        return vpnClientsConfig;
    }

    public void setVpnClientsConfig(VpnClientsConfig vpnClientsConfig) {
        this.vpnClientsConfig = vpnClientsConfig;
    }
}

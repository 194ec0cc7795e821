/*
 * Holds the IPsec profile id and certificate URL that VpnClientUseCase.setIPsecProfile hands to
 * the VPN client; each getter returns null until its value is set or parsed.
 */
package com.selrorex.model.client;

/**
 * Settings of the IPsec client: its profile and its server certificate.
 */
public class IPsecClientConfig {
    private String profileId;
    private String certificateUrl;

    /**
     * With no arguments both fields start null, so the object can be built empty and filled by its
     * setters or by Gson when it is parsed inside the config.
     */
    public IPsecClientConfig() {
    }

    public IPsecClientConfig(String profileId, String serverName, String certificateUrl, boolean splitTunneling) {
        this.profileId = profileId;
        this.certificateUrl = certificateUrl;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public String getCertificateUrl() {
        return certificateUrl;
    }

    public void setCertificateUrl(String certificateUrl) {
        this.certificateUrl = certificateUrl;
    }
}

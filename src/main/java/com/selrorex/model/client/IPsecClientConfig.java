package com.selrorex.model.client;

/**
 * Settings of the IPsec client: its profile, server, server certificate and split tunneling.
 */
public class IPsecClientConfig {
    private String profileId;
    private String serverName;
    private String certificateUrl;
    private boolean splitTunneling;

    public IPsecClientConfig() {
    }

    public IPsecClientConfig(String profileId, String serverName, String certificateUrl, boolean splitTunneling) {
        this.profileId = profileId;
        this.serverName = serverName;
        this.certificateUrl = certificateUrl;
        this.splitTunneling = splitTunneling;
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

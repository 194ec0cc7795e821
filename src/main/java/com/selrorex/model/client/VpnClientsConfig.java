package com.selrorex.model.client;

/**
 * The VPN clients the config offers, the default one (none unless the config names it), and the IPsec client's
 * settings.
 */
public class VpnClientsConfig {
    private VpnClientType vpnClientType;
    private VpnClientType[] vpnClientTypes = {VpnClientType.OPEN_VPN};
    private IPsecClientConfig ipsecClientConfig;

    public VpnClientType getVpnClientType() {
        return vpnClientType;
    }

    public void setVpnClientType(VpnClientType vpnClientType) {
        this.vpnClientType = vpnClientType;
    }

    public VpnClientType[] getVpnClientTypes() {
        return vpnClientTypes;
    }

    public void setVpnClientTypes(VpnClientType[] vpnClientTypes) {
        this.vpnClientTypes = vpnClientTypes;
    }

    public IPsecClientConfig getIPsecClientConfig() {
        return ipsecClientConfig;
    }

    public void setIPsecClientConfig(IPsecClientConfig ipsecClientConfig) {
        this.ipsecClientConfig = ipsecClientConfig;
    }
}

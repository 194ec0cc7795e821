/*
 * Premium defaults: a two-entry domain list, a user service domain, both OpenVPN and IPsec client
 * types, and the IPsec server and certificate settings. Its OpenVPN ports are the ones
 * getVpnClientPort returns for premium users.
 */
package org.elvavan.mobile;

import com.selrorex.model.client.IPsecClientConfig;
import com.selrorex.model.client.VpnClientType;
import com.selrorex.model.config.Config;

public final class AnonymousConfig extends Config {

    /**
     * Premium OpenVPN ports, chosen by protocol in getVpnClientPort.
     */
    public static final String PORT_OPEN_VPN_UDP = "1194";
    public static final String PORT_OPEN_VPN_TCP = "443";

    public AnonymousConfig() {
        super.setDomains(new String[]{
                "http://primary.config-host.example",
                "http://backup.config-host.example"
        });
        super.setUserServiceDomain("http://free.user-service.example");

        getVpnClientsConfig().setVpnClientTypes(new VpnClientType[]{
                VpnClientType.OPEN_VPN,
                VpnClientType.IPSEC});

        getVpnClientsConfig().setIPsecClientConfig(new IPsecClientConfig(
                "",
                "vpn-service.example",
                "https://downloads.vpn-cert.example/cert/server.crt",
                false));
    }

}

/*
 * Free-user defaults: a single domain that is also the user service domain, plus the OpenVPN ports
 * getVpnClientPort picks for non-premium users.
 */
package org.elvavan.mobile;

import com.selrorex.model.config.Config;

public final class FreeConfig extends Config {

    public static final String PORT_OPEN_VPN_UDP = "1195";
    public static final String PORT_OPEN_VPN_TCP = "591";

    public FreeConfig() {
        super.setDomains(new String[]{"http://free.user-service.example"});
        super.setUserServiceDomain("http://free.user-service.example");
    }

}

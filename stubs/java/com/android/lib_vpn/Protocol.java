/*
 * Stand-in for the VPN library (com.android.lib_vpn): the transport protocol of an OpenVPN tunnel.
 */
package com.android.lib_vpn;

public enum Protocol {
    UDP,
    TCP
}

/*
 * Stand-in for the VPN library (com.android.lib_vpn): one of the errors that its client reports.
 */
package com.android.lib_vpn.error;

import com.android.lib_vpn.VpnState;

public class NotInitializedError extends VpnState.Error {
}

/*
 * Free-user settings that hide the protocol and split-tunneling options.
 */
package org.elvavan.mobile.view;

public final class SettingsFreeFragment extends SettingsTypeFragment {

    @Override
    protected boolean isProtocolVisible() {
        return false;
    }

    @Override
    protected boolean isSplitTunnelingVisible() {
        return false;
    }
}

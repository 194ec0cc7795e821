/*
 * Premium-user settings, which keep every SettingsTypeFragment default unchanged.
 */
package org.elvavan.mobile.view;

public final class SettingsPremiumFragment extends SettingsTypeFragment {
}

/*
 * Stores one user in private shared preferences and rebuilds it on read. The saved user type
 * decides which of two credential pairs is used: premium users read and write the VPN username and
 * password keys, every other type uses the free keys. A timer flag is kept alongside for every
 * type.
 */
package org.elvavan.mobile.model.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.selrorex.model.user.IUserLocalRepository;
import com.selrorex.model.user.User;
import com.selrorex.model.user.UserType;

public final class AnonymousUserLocalRepository implements IUserLocalRepository {

    private static final String PREF_TYPE = "type";

    private static final String PREF_FREE_USERNAME = "free-username";
    private static final String PREF_FREE_PASSWORD = "free-password";

    private static final String PREF_VPN_USERNAME = "vpn-username";
    private static final String PREF_VPN_PASSWORD = "vpn-password";

    private static final String PREF_TIMER_ENABLED = "timer-enabled";

    private final SharedPreferences preferences;

    public AnonymousUserLocalRepository(@NonNull Context context) {
        this.preferences = context.getSharedPreferences("VpnPrefs", Context.MODE_PRIVATE);
    }

    @Nullable
    @Override
    public User getUser() {
        User user = null;
        // No stored type means no user, so null is returned even if credential keys remain.
        if (preferences.contains(PREF_TYPE)) {
            user = new User();
            // The type is saved by enum name; a stored name that matches no UserType makes valueOf
            // throw IllegalArgumentException.
            user.setType(UserType.valueOf(preferences.getString(PREF_TYPE, null)));
            if (UserType.PREMIUM.equals(user.getType())) {
                user.setUsername(preferences.getString(PREF_VPN_USERNAME, null));
                user.setPassword(preferences.getString(PREF_VPN_PASSWORD, null));
            } else {
                // For non-premium users a missing key falls back to what a new User holds, while
                // premium credentials fall back to null.
                user.setUsername(preferences.getString(PREF_FREE_USERNAME, user.getUsername()));
                user.setPassword(preferences.getString(PREF_FREE_PASSWORD, user.getPassword()));
            }
            user.setTimerEnabled(preferences.getBoolean(PREF_TIMER_ENABLED, user.isTimerEnabled()));
        }
        return user;
    }

    /**
     * Remove or set fields properly based on the user type
     * @param user the user object, or null to remove all the stored user data
     */
    @Override
    public void setUser(@Nullable User user) {
        SharedPreferences.Editor editor = preferences.edit();
        if (user != null) {
            // The type must be non-null here. Only the credential pair for this type is written,
            // so the other pair keeps its earlier values until the user is cleared with null.
            editor.putString(PREF_TYPE, user.getType().name());
            if (UserType.PREMIUM.equals(user.getType())) {
                editor.putString(PREF_VPN_USERNAME, user.getUsername());
                editor.putString(PREF_VPN_PASSWORD, user.getPassword());
            } else {
                editor.putString(PREF_FREE_USERNAME, user.getUsername());
                editor.putString(PREF_FREE_PASSWORD, user.getPassword());
            }
            editor.putBoolean(PREF_TIMER_ENABLED, user.isTimerEnabled());
        } else {
            // Clearing removes all six keys, including both credential pairs.
            editor.remove(PREF_TYPE);
            editor.remove(PREF_VPN_USERNAME);
            editor.remove(PREF_VPN_PASSWORD);
            editor.remove(PREF_FREE_USERNAME);
            editor.remove(PREF_FREE_PASSWORD);
            editor.remove(PREF_TIMER_ENABLED);
        }
        // All changes go through one editor and are applied together.
        editor.apply();
    }
}

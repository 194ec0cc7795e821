/*
 * Turns two-letter country codes into localized country names for display. getLocationName handles
 * the empty and unknown cases around the lookup done by getLocationNameId, and the private
 * constructor keeps this a static-only utility.
 */
package org.elvavan.mobile;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;

public final class Texts {

    private Texts() {

    }

    /**
     * A null or empty code yields the "optimal location" string and a known code yields its
     * localized name. An unknown code is returned as it came, so "JP" stays "JP".
     */
    @NonNull
    public static String getLocationName(@NonNull Resources resources, @Nullable String code) {
        if (TextUtils.isEmpty(code)) {
            code = resources.getString(R.string.optimal_location);
        } else {
            final int id = getLocationNameId(code);

            // 0 is the not-found value from getLocationNameId, so only a real resource id is
            // resolved.
            if (id > 0) {
                code = resources.getString(id);
            }
        }

        return code;
    }

    /**
     * Returns 0 for any code not listed. The match is exact and case-sensitive, so "us" gives 0
     * while "US" gives the United States name.
     */
    @StringRes
    public static int getLocationNameId(@NonNull String code) {
        int resId = 0;

        // Switching on a String throws NullPointerException for null, so callers must pass a
        // non-null code, as getLocationName does after its empty check.
        switch (code) {
            case "AU":
                resId = R.string.australia;
                break;
            case "BG":
                resId = R.string.bulgaria;
                break;
            case "CA":
                resId = R.string.canada;
                break;
            case "CZ":
                resId = R.string.czech_republic;
                break;
            case "FR":
                resId = R.string.france;
                break;
            case "DE":
                resId = R.string.germany;
                break;
            case "HK":
                resId = R.string.hong_kong;
                break;
            case "IE":
                resId = R.string.ireland;
                break;
            case "IT":
                resId = R.string.italy;
                break;
            case "LT":
                resId = R.string.lithuania;
                break;
            case "LU":
                resId = R.string.luxembourg;
                break;
            case "LV":
                resId = R.string.latvia;
                break;
            case "NL":
                resId = R.string.netherlands;
                break;
            case "NZ":
                resId = R.string.new_zealand;
                break;
            case "RO":
                resId = R.string.romania;
                break;
            case "RU":
                resId = R.string.russian_federation;
                break;
            case "SG":
                resId = R.string.singapore;
                break;
            case "ZA":
                resId = R.string.south_africa;
                break;
            case "ES":
                resId = R.string.spain;
                break;
            case "SE":
                resId = R.string.sweden;
                break;
            case "CH":
                resId = R.string.switzerland;
                break;
            case "UA":
                resId = R.string.ukraine;
                break;
            // Both "UK" and "GB" resolve to the United Kingdom name.
            case "UK":
            case "GB":
                resId = R.string.united_kingdom;
                break;
            case "US":
                resId = R.string.united_states;
                break;
            case "VN":
                resId = R.string.vietnam;
                break;
        }

        return resId;
    }

}

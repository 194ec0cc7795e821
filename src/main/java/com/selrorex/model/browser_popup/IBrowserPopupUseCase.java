package com.selrorex.model.browser_popup;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Shows a web page in a popup, from the given domain and with the given settings.
 */
public interface IBrowserPopupUseCase {

    void setDomain(@Nullable String domain);

    void setConfig(@NonNull IBrowserPopupConfig config);
}

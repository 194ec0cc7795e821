/*
 * Accepts analytics calls and discards them: the screen method and both event overloads have empty
 * bodies, so nothing is recorded, sent or stored, and any extra arguments are ignored.
 */
package org.elvavan.mobile.model.analytics;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.selrorex.model.analytics.Event;
import com.selrorex.model.analytics.IAnalyticsUseCase;

public final class AnonymousAnalyticsUseCase implements IAnalyticsUseCase {

    @Override
    public void screen(@Nullable String screenName) {

    }

    @Override
    public void event(@NonNull Event.Category category, @NonNull String action, Object... extra) {

    }

    @Override
    public void event(@NonNull String action, Object... extra) {

    }
}

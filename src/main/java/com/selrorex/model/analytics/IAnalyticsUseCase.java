package com.selrorex.model.analytics;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Records the screens shown and the events that happen.
 */
public interface IAnalyticsUseCase {

    void screen(@Nullable String screen);

    void event(@NonNull String event, Object... params);

    void event(@NonNull Event.Category category, @NonNull String event, Object... params);
}

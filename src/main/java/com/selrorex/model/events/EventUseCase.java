package com.selrorex.model.events;

import android.support.annotation.NonNull;

import com.selrorex.arch.Provider;
import com.selrorex.model.analytics.IAnalyticsUseCase;

/**
 * Reports app events by name to the registered analytics.
 */
public class EventUseCase {

    public void event(@NonNull Event event) {
        Provider.get(IAnalyticsUseCase.class).event(event.name());
    }
}

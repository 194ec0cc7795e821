package com.selrorex.model.config;

import android.support.annotation.Nullable;

/**
 * Keeps the last loaded config and when it was loaded.
 */
public interface IConfigLocalRepository {

    @Nullable
    Config getConfig();

    void setConfig(Config config);

    long getLastLoadTimeMillis();

    void setLastLoadTimeMillis(long timeMillis);
}

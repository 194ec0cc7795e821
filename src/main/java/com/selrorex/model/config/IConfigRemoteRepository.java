package com.selrorex.model.config;

import android.support.annotation.NonNull;

import com.selrorex.model.ResponseCallback;

/**
 * Loads the config from a config server.
 */
public interface IConfigRemoteRepository {

    void getConfig(@NonNull String domain, @NonNull ResponseCallback<Config> callback);
}

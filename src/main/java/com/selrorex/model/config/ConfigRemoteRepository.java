/*
 * Fetches the config from the user service over Retrofit. The constructor builds one
 * UserServiceClient from the crypt and the app, device and tracking values, and getConfig uses it
 * for each domain it is given. The response is read into a Config through client.json, and the
 * request runs asynchronously.
 */
package com.selrorex.model.config;

import android.support.annotation.NonNull;

import com.selrorex.crypt.Crypt;
import com.selrorex.model.QueryParam;
import com.selrorex.model.ResponseCallback;
import com.selrorex.model.UserServiceClient;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Loads the config from the user service: {@code GET <domain>/config}, JSON encrypted with {@link Crypt}.
 */
public final class ConfigRemoteRepository implements IConfigRemoteRepository {
    private final UserServiceClient client;

    public ConfigRemoteRepository(@NonNull Crypt crypt,
                                  @NonNull String appName,
                                  @NonNull String deviceId,
                                  @NonNull String os,
                                  @NonNull String device,
                                  @NonNull String version,
                                  @NonNull QueryParam<String> trackingTags,
                                  @NonNull QueryParam<Long> totalConnectedTimeSeconds) {
        // The fourth argument is passed as null; trackingTags and totalConnectedTimeSeconds go in
        // as QueryParam objects rather than fixed values.
        client = new UserServiceClient(crypt, appName, deviceId, null, os, device, version,
                trackingTags, totalConnectedTimeSeconds);
    }

    @Override
    public void getConfig(@NonNull String domain, @NonNull ResponseCallback<Config> callback) {
        // Creates the Api against the given domain, so the relative path config resolves under
        // that domain, then enqueues the call so the result reaches callback asynchronously.
        client.create(domain, Api.class).config().enqueue(client.json(Config.class, callback));
    }

    private interface Api {
        /**
         * A relative path, so it depends on the base URL that client.create builds from the
         * domain.
         */
        @GET("config")
        Call<ResponseBody> config();
    }
}

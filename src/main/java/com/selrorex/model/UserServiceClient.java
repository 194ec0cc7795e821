/*
 * Builds the Retrofit APIs for the user service and the callbacks that turn its replies into
 * objects. Every API from create shares one OkHttpClient that has this class as its interceptor.
 * Each request therefore carries the fixed device parameters plus the tracking tags and connected
 * seconds read at send time. json wraps a ResponseCallback. A non-2xx status, a body that fails to
 * decrypt, or JSON that parses to null goes to onError, and only a parsed object reaches
 * onSuccess.
 */
package com.selrorex.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.selrorex.crypt.Crypt;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * What the user service's remote repositories share: the query parameters that every request
 * carries, and replies that are JSON encrypted with {@link Crypt}.
 */
public final class UserServiceClient implements Interceptor {
    private final Crypt crypt;
    /**
     * LinkedHashMap keeps insertion order, so the parameters go into the URL in constructor order.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private final QueryParam<String> trackingTags;
    /**
     * Read again on every request, so the value sent follows the total as it grows.
     */
    private final QueryParam<Long> totalConnectedTimeSeconds;
    private final OkHttpClient client;
    private final Gson gson = new Gson();

    public UserServiceClient(@NonNull Crypt crypt,
                             @NonNull String appName,
                             @NonNull String deviceId,
                             @Nullable String deviceId2,
                             @NonNull String os,
                             @NonNull String device,
                             @NonNull String version,
                             @NonNull QueryParam<String> trackingTags,
                             @NonNull QueryParam<Long> totalConnectedTimeSeconds) {
        this.crypt = crypt;
        this.trackingTags = trackingTags;
        this.totalConnectedTimeSeconds = totalConnectedTimeSeconds;
        params.put("app_name", appName);
        params.put("device_id", deviceId);
        // When null, device_id_2 is left out entirely rather than sent empty.
        if (deviceId2 != null) {
            params.put("device_id_2", deviceId2);
        }
        params.put("os", os);
        params.put("device", device);
        params.put("version", version);
        // Built after params is filled; passing this registers intercept for every call made
        // through the client.
        client = new OkHttpClient.Builder().addInterceptor(this).build();
    }

    @NonNull
    public <T> T create(@NonNull String domain, @NonNull Class<T> api) {
        // A new Retrofit on each call, but all of them share the one client; a base URL that has a
        // path must end in a slash for Retrofit to accept it.
        return new Retrofit.Builder()
                .baseUrl(domain)
                .client(client)
                .build()
                .create(api);
    }

    /**
     * A callback that decrypts the reply and reads it as JSON of the given type.
     */
    @NonNull
    public <T> RetrofitCallback<T> json(@NonNull final Class<T> type, @NonNull ResponseCallback<T> callback) {
        return new RetrofitCallback<T>(callback) {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                T result;
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx reply becomes an HttpException so it takes the same onError
                        // path as the other failures.
                        throw new HttpException(response);
                    }
                    // The body is Base64 ciphertext: it is decrypted with Crypt, read as UTF-8
                    // text, then parsed by Gson into the given type.
                    result = gson.fromJson(new String(crypt.decrypt(response.body().string()), "UTF-8"), type);
                    // Gson gives null for empty text, for example a decrypted body of zero length;
                    // this is reported as a parse error.
                    if (result == null) {
                        throw new JsonParseException("Empty reply");
                    }
                } catch (Exception e) {
                    callback.onError(e);
                    return;
                }
                // Outside the try, so an exception thrown inside onSuccess is not also passed to
                // onError.
                callback.onSuccess(result);
            }
        };
    }

    @Override
    public okhttp3.Response intercept(@NonNull Chain chain) throws IOException {
        HttpUrl.Builder url = chain.request().url().newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            url.addQueryParameter(param.getKey(), param.getValue());
        }
        // The tags are added only when not null.
        String tags = trackingTags.getValue();
        if (tags != null) {
            url.addQueryParameter("tracking_tags", tags);
        }
        // Added to every request, with the value read at this moment.
        url.addQueryParameter("connected_seconds", String.valueOf(totalConnectedTimeSeconds.getValue()));
        // The same request with only its URL replaced; the added parameters follow any query
        // already in it.
        return chain.proceed(chain.request().newBuilder().url(url.build()).build());
    }
}

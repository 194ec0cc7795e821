/*
 * Talks to the user service through a Retrofit interface that UserServiceClient builds for one
 * domain. setDomain creates that Api, and each other method enqueues one call on it. user and
 * timer pass their replies to client.json with the expected class, while purchases, referrer and
 * installReferrer report only the HTTP status code through CodeCallback. Until setDomain has run,
 * api is null and any request throws NullPointerException.
 */
package com.selrorex.model.user;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.selrorex.crypt.Crypt;
import com.selrorex.model.QueryParam;
import com.selrorex.model.ResponseCallback;
import com.selrorex.model.RetrofitCallback;
import com.selrorex.model.UserServiceClient;
import com.selrorex.model.billing.Purchase;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The user's account at the user service, whose domain {@link #setDomain} sets before any request.
 */
public final class UserRemoteRepository implements IUserRemoteRepository {
    /**
     * Content type of the purchases body, so the Gson output goes out as UTF-8 JSON.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final UserServiceClient client;
    /**
     * Replaced on every setDomain; calls already enqueued keep the Api they were made on.
     */
    private Api api;

    public UserRemoteRepository(@NonNull Crypt crypt,
                                @NonNull String appName,
                                @NonNull String deviceId,
                                @NonNull String os,
                                @NonNull String device,
                                @NonNull String deviceId2,
                                @NonNull String version,
                                @NonNull QueryParam<String> trackingTags,
                                @NonNull QueryParam<Long> totalConnectedTimeSeconds) {
        // The client takes deviceId2 right after deviceId, ahead of os and device, so its argument
        // order differs from this constructor's.
        client = new UserServiceClient(crypt, appName, deviceId, deviceId2, os, device, version,
                trackingTags, totalConnectedTimeSeconds);
    }

    @Override
    public void setDomain(@NonNull String domain) {
        api = client.create(domain, Api.class);
    }

    @Override
    public void user(@Nullable String username, @NonNull ResponseCallback<User> callback) {
        // Retrofit leaves out a null @Query value, so a null username sends the request with no
        // username parameter at all.
        api.user(username).enqueue(client.json(User.class, callback));
    }

    @Override
    public void timer(@NonNull ResponseCallback<UserTimer> callback) {
        api.timer().enqueue(client.json(UserTimer.class, callback));
    }

    @Override
    public void purchases(@NonNull Purchase[] purchases, @NonNull ResponseCallback<Integer> callback) {
        // Gson writes the array as a JSON array, for example two purchases become [{...},{...}],
        // which is posted as the raw body.
        api.purchases(RequestBody.create(JSON, new Gson().toJson(purchases))).enqueue(new CodeCallback(callback));
    }

    @Override
    public void referrer(@NonNull String referrer, @NonNull ResponseCallback<Integer> callback) {
        api.referrer(referrer).enqueue(new CodeCallback(callback));
    }

    @Override
    public void installReferrer(@NonNull String installReferrer, @NonNull ResponseCallback<Integer> callback) {
        api.installReferrer(installReferrer).enqueue(new CodeCallback(callback));
    }

    /**
     * Every response counts as success whatever its status: a 200 gives onSuccess(200) and a 404
     * gives onSuccess(404), so the caller must judge the code.
     */
    private static final class CodeCallback extends RetrofitCallback<Integer> {

        private CodeCallback(@NonNull ResponseCallback<Integer> callback) {
            super(callback);
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            callback.onSuccess(response.code());
        }
    }

    private interface Api {
        @GET("user")
        Call<ResponseBody> user(@Query("username") String username);

        @GET("timer")
        Call<ResponseBody> timer();

        @POST("purchases")
        Call<ResponseBody> purchases(@Body RequestBody purchases);

        /**
         * Form-encoded, so the value travels URL-escaped as a referrer field in the request body
         * rather than in the URL.
         */
        @FormUrlEncoded
        @POST("referrer")
        Call<ResponseBody> referrer(@Field("referrer") String referrer);

        @FormUrlEncoded
        @POST("install_referrer")
        Call<ResponseBody> installReferrer(@Field("install_referrer") String installReferrer);
    }
}

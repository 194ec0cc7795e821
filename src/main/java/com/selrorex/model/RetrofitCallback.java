package com.selrorex.model;

import android.support.annotation.NonNull;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * A raw Retrofit callback that reads the response itself and hands the result to a
 * {@link ResponseCallback}. A failed call goes to its onError.
 */
public abstract class RetrofitCallback<T> implements Callback<ResponseBody> {
    protected final ResponseCallback<T> callback;

    public RetrofitCallback(@NonNull ResponseCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        callback.onError(t);
    }
}

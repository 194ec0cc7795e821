package com.selrorex.model;

import android.support.annotation.NonNull;

/**
 * The result of a request: a value or the reason it failed.
 */
public interface ResponseCallback<T> {

    void onSuccess(@NonNull T result);

    void onError(@NonNull Throwable t);
}

/*
 * Declares the calls to the user service, each answering asynchronously through a
 * ResponseCallback: the account, its session timer, and reports of purchases and referrers, whose
 * callbacks receive an Integer.
 */
package com.selrorex.model.user;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.selrorex.model.ResponseCallback;
import com.selrorex.model.billing.Purchase;

/**
 * The user service: account, session timer, purchases and referrers.
 */
public interface IUserRemoteRepository {

    /**
     * Must run before the other methods, because the implementation builds its request interface
     * here.
     */
    void setDomain(@NonNull String domain);

    void user(@Nullable String username, @NonNull ResponseCallback<User> callback);

    void timer(@NonNull ResponseCallback<UserTimer> callback);

    void purchases(@NonNull Purchase[] purchases, @NonNull ResponseCallback<Integer> callback);

    void referrer(@NonNull String referrer, @NonNull ResponseCallback<Integer> callback);

    void installReferrer(@NonNull String installReferrer, @NonNull ResponseCallback<Integer> callback);
}

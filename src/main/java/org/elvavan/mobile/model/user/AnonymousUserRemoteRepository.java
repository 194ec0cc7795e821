/*
 * Implements the remote user repository with empty methods. The domain is ignored, and the user,
 * timer, purchase, referrer and install-referrer requests never call their callbacks, so a caller
 * waiting on onSuccess or onError gets neither.
 */
package org.elvavan.mobile.model.user;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.selrorex.model.ResponseCallback;
import com.selrorex.model.billing.Purchase;
import com.selrorex.model.user.IUserRemoteRepository;
import com.selrorex.model.user.User;
import com.selrorex.model.user.UserTimer;

public final class AnonymousUserRemoteRepository implements IUserRemoteRepository {

    @Override
    public void setDomain(@NonNull String domain) {

    }

    @Override
    public void user(@Nullable String username, @NonNull ResponseCallback<User> callback) {

    }

    @Override
    public void timer(@NonNull ResponseCallback<UserTimer> callback) {

    }

    @Override
    public void purchases(@NonNull Purchase[] purchases, @NonNull ResponseCallback<Integer> callback) {

    }

    @Override
    public void referrer(@NonNull String referrer, @NonNull ResponseCallback<Integer> callback) {

    }

    @Override
    public void installReferrer(@NonNull String installReferrer, @NonNull ResponseCallback<Integer> callback) {

    }
}

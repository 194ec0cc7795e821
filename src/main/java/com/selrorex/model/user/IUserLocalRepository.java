package com.selrorex.model.user;

import android.support.annotation.Nullable;

/**
 * Keeps the current user on the device; null removes it.
 */
public interface IUserLocalRepository {

    @Nullable
    User getUser();

    void setUser(@Nullable User user);
}

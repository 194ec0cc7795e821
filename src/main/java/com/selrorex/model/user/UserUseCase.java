/*
 * Manages the current user: loads it from local storage or falls back to a default, keeps it
 * saved, and notifies subscribers after each change. Local edits to the type and the timer flag
 * change the current user object, then save it and notify only when the value actually changes.
 * Server calls go through the remote repository with callbacks. A user fetch replaces the current
 * user, a successful subscription upload triggers a fresh fetch, and a timer reply updates the
 * timer flag after the caller's callback runs. Errors in calls with an internal callback are only
 * printed.
 */
package com.selrorex.model.user;

import android.support.annotation.NonNull;

import com.selrorex.model.ResponseCallback;
import com.selrorex.model.SubscribableUseCase;
import com.selrorex.model.billing.Purchase;
import com.selrorex.utils.LoggerUtils;

public class UserUseCase extends SubscribableUseCase<UserUseCase.Subscriber> {
    protected IUserLocalRepository localRepository;
    protected IUserRemoteRepository remoteRepository;
    private final User defaultUser;

    protected User user;

    public UserUseCase(@NonNull User defaultUser,
                       @NonNull IUserLocalRepository localRepository,
                       @NonNull IUserRemoteRepository remoteRepository) {
        this.defaultUser = defaultUser;
        this.localRepository = localRepository;
        this.remoteRepository = remoteRepository;
        User user = this.localRepository.getUser();
        // With nothing stored, the default object itself becomes the current user, so later edits
        // also change the default.
        this.user = (user != null) ? user : defaultUser;
    }

    /**
     * Set current domain url
     */
    public void setDomain(@NonNull String domain) {
        remoteRepository.setDomain(domain);
    }

    @NonNull
    public User getUser() {
        return (user != null) ? user : defaultUser;
    }

    /**
     * Set current user type
     */
    public void setType(@NonNull UserType type) {
        User user = getUser();
        // The check avoids a redundant save and notification when the type is already set.
        if (!user.getType().equals(type)) {
            user.setType(type);
            // The object held in user is the one changed above, so saving it persists that edit.
            localRepository.setUser(user);
            notify(this);
        }
    }

    /**
     * Set whether the timer is enabled
     */
    public void setTimerEnabled(boolean enabled) {
        User user = getUser();
        if (user.isTimerEnabled() != enabled) {
            user.setTimerEnabled(enabled);
            localRepository.setUser(user);
            notify(this);
        }
    }

    /**
     * Set current user
     */
    public void setUser(@NonNull User user) {
        this.user = user;
        localRepository.setUser(user);
        notify(this);
    }

    /**
     * Request user data from server and store it as current user
     */
    public void user() {
        // The request is keyed by the current user's username, which may be the default user's.
        User user = getUser();

        ResponseCallback<User> callback = new ResponseCallback<User>() {
            @Override
            public void onSuccess(@NonNull User user) {
                // The server's user replaces the local one, is saved, and reaches subscribers
                // through setUser.
                setUser(user);
            }

            @Override
            public void onError(@NonNull Throwable t) {
                t.printStackTrace();
            }
        };
        remoteRepository.user(user.getUsername(), callback);
    }

    /**
     * Send referrer to server and log the result code
     */
    public void referrer(@NonNull String referrer) {
        ResponseCallback<Integer> callback = new ResponseCallback<Integer>() {
            @Override
            public void onSuccess(@NonNull Integer code) {
                // The code is only logged; it does not change the user.
                LoggerUtils.debug("UserUseCase<referrer>: " + code);
            }

            @Override
            public void onError(@NonNull Throwable t) {
                t.printStackTrace();
            }
        };
        remoteRepository.referrer(referrer, callback);
    }

    /**
     * Send install referrer to server
     */
    public void installReferrer(@NonNull String installReferrer, @NonNull ResponseCallback<Integer> callback) {
        remoteRepository.installReferrer(installReferrer, callback);
    }

    /**
     * Request timer state from server and update the timer flag of the user
     */
    public void timer(@NonNull ResponseCallback<UserTimer> callback) {
        // The wrapper lets a timer result also update the stored user.
        remoteRepository.timer(new TimerResponseCallback(callback));
    }

    public void purchase(@NonNull Purchase[] purchases, @NonNull ResponseCallback<Integer> callback) {
        // Unlike subscription, this upload does not refresh the user. The outcome goes only to the
        // caller's callback.
        remoteRepository.purchases(purchases, callback);
    }

    /**
     * Send subscriptions and update user data
     */
    public void subscription(@NonNull Purchase[] purchases) {
        ResponseCallback<Integer> callback = new ResponseCallback<Integer>() {
            @Override
            public void onSuccess(@NonNull Integer code) {
                // Only a code of 200 starts a refresh. Any other code, such as 201 or 400, leaves
                // the current user as it is.
                if (200 == code) {
                    user();
                }
            }

            @Override
            public void onError(@NonNull Throwable t) {
                t.printStackTrace();
            }
        };
        remoteRepository.purchases(purchases, callback);
    }

    @Override
    public void accept(Subscriber subscriber) {
        // getUser gives the subscriber the default user rather than null.
        subscriber.onUser(getUser());
    }

    private final class TimerResponseCallback implements ResponseCallback<UserTimer> {
        private final ResponseCallback<UserTimer> callback;

        private TimerResponseCallback(@NonNull ResponseCallback<UserTimer> callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(@NonNull UserTimer timer) {
            // The caller's callback runs first, so inside it getUser still reports the old timer
            // flag.
            callback.onSuccess(timer);
            // setTimerEnabled saves and notifies only if the server's flag differs from the stored
            // one.
            setTimerEnabled(timer.isEnabled());
        }

        @Override
        public void onError(@NonNull Throwable t) {
            // Errors go only to the caller, and the timer flag is left unchanged.
            callback.onError(t);
        }
    }

    public interface Subscriber {
        void onUser(@NonNull User user);
    }
}

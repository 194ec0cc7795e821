/*
 * User use case that edits the current user, saves it to the local repository and notifies
 * observers after each change. It starts with a remote repository whose requests do nothing until
 * setRemoteRepository replaces it.
 */
package org.elvavan.mobile.model.user;

import android.support.annotation.NonNull;

import com.selrorex.model.user.IUserLocalRepository;
import com.selrorex.model.user.IUserRemoteRepository;
import com.selrorex.model.user.User;
import com.selrorex.model.user.UserType;
import com.selrorex.model.user.UserUseCase;

public final class AnonymousUserUseCase extends UserUseCase {

    public AnonymousUserUseCase(@NonNull User user, @NonNull IUserLocalRepository localRepository) {
        super(user, localRepository, new AnonymousUserRemoteRepository());
    }

    public void setRemoteRepository(@NonNull IUserRemoteRepository remoteRepository) {
        this.remoteRepository = remoteRepository;
    }

    public void setUsername(String username) {
        // The user is saved before notify, so the stored copy already matches when observers run;
        // setPassword keeps the same order.
        user.setUsername(username);
        localRepository.setUser(user);
        notify(this);
    }

    public void setPassword(String password) {
        user.setPassword(password);
        localRepository.setUser(user);
        notify(this);
    }

    public void freeAccount() {
        user.setType(UserType.FREE);
        // Free accounts drop both credentials before saving, and unlike premiumAccount this then
        // calls the inherited user() once observers have seen the change.
        user.setUsername(null);
        user.setPassword(null);
        localRepository.setUser(user);
        notify(this);
        user();
    }

    public void premiumAccount(String username, String password) {
        user.setType(UserType.PREMIUM);
        user.setUsername(username);
        user.setPassword(password);
        localRepository.setUser(user);
        notify(this);
    }
}

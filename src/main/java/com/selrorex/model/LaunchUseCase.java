package com.selrorex.model;

import android.support.annotation.NonNull;

/**
 * Whether the app was just launched by the user. Subscribers hear onLaunched while it is.
 */
public class LaunchUseCase extends SubscribableUseCase<LaunchUseCase.Subscriber> {
    private boolean launch;

    public void setLaunch(boolean launch) {
        this.launch = launch;
        notify(this);
    }

    @Override
    public void accept(@NonNull Subscriber subscriber) {
        if (launch) {
            subscriber.onLaunched();
        }
    }

    public interface Subscriber {
        void onLaunched();
    }
}

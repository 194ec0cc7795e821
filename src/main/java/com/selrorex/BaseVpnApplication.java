/*
 * Wires the use cases that onCreate receives through Provider to each other and to the VPN client.
 * One Joins object turns every change of config, user, client type, protocol, split tunneling or
 * location into new credentials, a new profile or new addresses for the client. Client state
 * changes drive the connected flag and start time. These in turn post or cancel the status
 * notification, start the free user's session timer and add each session's length to the stored
 * total. The subclass supplies the main activity, the OpenVPN profile and port, and the
 * notification icon.
 */
package com.selrorex;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.android.lib_vpn.Protocol;
import com.android.lib_vpn.VpnState;
import com.selrorex.arch.Provide;
import com.selrorex.arch.Provider;
import com.selrorex.arch.ViewRouter;
import com.selrorex.crypt.Crypt;
import com.selrorex.model.LaunchUseCase;
import com.selrorex.model.ResponseCallback;
import com.selrorex.model.application.IApplicationUseCase;
import com.selrorex.model.application.Location;
import com.selrorex.model.application.LocationUseCase;
import com.selrorex.model.client.VpnClientType;
import com.selrorex.model.client.VpnClientUseCase;
import com.selrorex.model.client.VpnClientsConfig;
import com.selrorex.model.config.Config;
import com.selrorex.model.config.ConfigUseCase;
import com.selrorex.model.config.SessionTimerConfig;
import com.selrorex.model.injection.BlockInjection;
import com.selrorex.model.injection.InjectionModel;
import com.selrorex.model.settings.ProtocolUseCase;
import com.selrorex.model.settings.SplitTunnelingUseCase;
import com.selrorex.model.settings.VpnClientTypeUseCase;
import com.selrorex.model.timer.SessionTimerUseCase;
import com.selrorex.model.user.User;
import com.selrorex.model.user.UserTimer;
import com.selrorex.model.user.UserType;
import com.selrorex.model.user.UserUseCase;
import com.selrorex.utils.NavigationUtils;
import com.selrorex.view.WhatIsMyIpView;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * The application of a VPN app: joins the registered use cases to each other and to the VPN
 * client. A subclass registers everything with {@link Provider}, then calls onCreate.
 */
public abstract class BaseVpnApplication extends Application implements AppInfo, ApplicationDelegate,
        ViewRouter, VpnClientUseCase.Observer, LaunchUseCase.Subscriber {
    /**
     * Action name under which onCreate adds LocationsInjection to the injection model.
     */
    private static final String ACTION_LAUNCH = "launch";
    /**
     * Name that LocationsInjection passes to BlockInjection.
     */
    private static final String INJECTION_LOCATIONS = "locations";
    /**
     * Notification channel id; the channel is created on API 26 and later just before each status
     * notification is posted.
     */
    private static final String CHANNEL_STATUS = "vpn-status";
    /**
     * Shared by notify on connect and cancel on disconnect, so the cancel removes exactly the
     * notification posted on connect.
     */
    private static final int NOTIFICATION_STATUS = 1;

    @Provide
    protected Crypt crypt;
    @Provide
    protected UserUseCase userUseCase;
    @Provide
    protected ConfigUseCase configUseCase;
    @Provide
    protected IApplicationUseCase applicationUseCase;
    @Provide
    protected LocationUseCase locationUseCase;
    @Provide
    protected InjectionModel injectionModel;
    @Provide
    protected VpnClientUseCase clientUseCase;
    @Provide
    protected VpnClientTypeUseCase vpnClientTypeUseCase;
    @Provide
    private LaunchUseCase launchUseCase;
    @Provide
    private ProtocolUseCase protocolUseCase;
    @Provide
    private SplitTunnelingUseCase splitTunnelingUseCase;
    @Provide
    private SessionTimerUseCase sessionTimerUseCase;

    /**
     * Screen in front, or null; onShowView uses it as the context for the browser when it is an
     * Activity.
     */
    private ViewRouter activeViewRouter;
    /**
     * True from the first Connected state until the next state that is not Connected; repeated
     * Connected states therefore do not post the notification or request the timer again.
     */
    private boolean connected;
    /**
     * Taken from elapsedRealtime, which changes in the device clock cannot move, so the session
     * length added to the total stays correct.
     */
    private long connectedAtMillis;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first: every use case used below is a @Provide field that is filled by this
        // call.
        Provider.provide(this);

        // The client is initialised before the subscribes below, which may at once push
        // credentials, a profile or addresses into it.
        clientUseCase.init(this);
        clientUseCase.subscribe(this);
        // onLaunched is not implemented in this abstract class, so the subclass supplies it;
        // subscribe calls accept at once, so a launch already set is reported here.
        launchUseCase.subscribe(this);

        // For use cases built on SubscribableUseCase, such as LocationUseCase, subscribe calls
        // accept at once, so the current state already reaches the client during these calls.
        Joins joins = new Joins();
        configUseCase.subscribe(joins);
        userUseCase.subscribe(joins);
        vpnClientTypeUseCase.subscribe(joins);
        protocolUseCase.subscribe(joins);
        splitTunnelingUseCase.subscribe(joins);
        locationUseCase.subscribe(joins);

        // Adds the locations block under the launch action.
        injectionModel.add(ACTION_LAUNCH, new LocationsInjection());

        // Joins.onConfig hears the config and passes it on.
        configUseCase.loadConfig(false);
        // Only a free user makes the user request at start.
        if (UserType.FREE == userUseCase.getUser().getType()) {
            userUseCase.user();
        }
    }

    /**
     * An install referrer that the subclass does not take goes to the user service.
     */
    public void onReferrer(@NonNull String referrer) {
        userUseCase.referrer(referrer);
    }

    @Override
    public void onActiveViewRouter(@Nullable ViewRouter router) {
        activeViewRouter = router;
    }

    @Override
    public boolean onShowView(@NonNull Class<?> view, Object... args) {
        // Read before the view type is checked; a null or empty URL means the view is not handled
        // and false is returned.
        String url = configUseCase.getConfig().getWhatIsMyIpUrl();
        if (WhatIsMyIpView.class == view && !TextUtils.isEmpty(url)) {
            // From the screen in front when there is one, so the page opens in its task.
            NavigationUtils.openBrowser(activeViewRouter instanceof Activity ? (Context) activeViewRouter : this, url);
            return true;
        }
        return false;
    }

    @Override
    public void onVpnClientStateChanged(@NonNull VpnState state) {
        // Every state other than Connected counts as a disconnect, but only the first one after a
        // connect does anything.
        if (state instanceof VpnState.Connected) {
            if (!connected) {
                connected = true;
                connectedAtMillis = SystemClock.elapsedRealtime();
                showStatusNotification();
                // The session timer applies to free users only; whether it is on comes from the
                // user service's UserTimer reply.
                if (UserType.FREE == userUseCase.getUser().getType()) {
                    userUseCase.timer(new SessionTimerCallback());
                }
            }
        } else if (connected) {
            connected = false;
            // Adds the whole seconds of this session. For example, a connect at 10,000 ms and a
            // disconnect at 75,600 ms give 65,600 ms, which is 65 seconds after truncation.
            applicationUseCase.setTotalConnectedTimeSeconds(applicationUseCase.getTotalConnectedTimeSeconds()
                    + TimeUnit.MILLISECONDS.toSeconds(SystemClock.elapsedRealtime() - connectedAtMillis));
            // Called on every disconnect, whether or not a timer was started for this session.
            sessionTimerUseCase.stop();
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_STATUS);
        }
    }

    /**
     * Activity that opens when the status notification is tapped.
     */
    @NonNull
    public abstract Class<? extends Activity> getMainActivity();

    /**
     * The OpenVPN profile for that user and client type, or null when there is none.
     */
    @Nullable
    protected InputStream getVpnClientProfile(@NonNull UserType userType, @NonNull VpnClientType clientType) {
        // Returns no profile here; a subclass overrides this to give one.
        return null;
    }

    /**
     * Port given to the OpenVPN profile for the current protocol; it may be null.
     */
    @Nullable
    protected abstract String getVpnClientPort(@NonNull UserType userType, @NonNull VpnClientType clientType,
                                               @NonNull Protocol protocol);

    /**
     * Small icon of the status notification.
     */
    @DrawableRes
    protected abstract int getVpnStatusIcon();

    /**
     * Hands the client the addresses of the location: its own only, none for null.
     */
    protected void setClientLocation(@Nullable Location location) {
        clientUseCase.setAddresses(location != null ? new String[]{location.getAddress()} : new String[0]);
    }

    private void setClientProfile() {
        // Built each time from the current state of all the use cases, so a change in any one of
        // them rebuilds the whole profile.
        UserType userType = userUseCase.getUser().getType();
        VpnClientType clientType = vpnClientTypeUseCase.getVpnClientType();
        // IPsec takes its profile from the config and the split tunneling setting. Every other
        // type gets an OpenVPN profile from the subclass's profile and port for the current
        // protocol.
        if (VpnClientType.IPSEC == clientType) {
            // Reads whatever config the use case holds at this moment.
            clientUseCase.setIPsecProfile(configUseCase.getConfig().getVpnClientsConfig().getIPsecClientConfig(),
                    splitTunnelingUseCase.isSplitTunneling());
        } else {
            Protocol protocol = protocolUseCase.getProtocol();
            clientUseCase.setOpenVpnProfile(getVpnClientProfile(userType, clientType),
                    getVpnClientPort(userType, clientType, protocol), protocol);
        }
    }

    private void showStatusNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The app label is both the channel name and the notification title.
        CharSequence label = getApplicationInfo().loadLabel(getPackageManager());
        // Channels exist only from API 26; creating a channel that already exists again is
        // allowed, so this runs on every connect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_STATUS, label,
                    NotificationManager.IMPORTANCE_LOW));
        }
        // Ongoing, so the user cannot swipe it away while connected; a tap opens the main
        // activity.
        manager.notify(NOTIFICATION_STATUS, new NotificationCompat.Builder(this, CHANNEL_STATUS)
                .setSmallIcon(getVpnStatusIcon())
                .setContentTitle(label)
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, getMainActivity()), 0))
                .build());
    }

    /**
     * Starts the free session when the user service says the user's timer is on.
     */
    private final class SessionTimerCallback implements ResponseCallback<UserTimer> {

        @Override
        public void onSuccess(@NonNull UserTimer timer) {
            // The config is read when the reply arrives, not when the request was made.
            SessionTimerConfig config = configUseCase.getConfig().getSessionTimerConfig();
            // connected is checked again because the reply can arrive after a disconnect; no timer
            // may start then.
            if (timer.isEnabled() && config != null && connected) {
                // Final so that the Runnable can capture it; the same duration goes to endSession.
                final long duration = config.getDurationMillis();
                sessionTimerUseCase.start(duration, config.getWarningMillis(), new Runnable() {
                    @Override
                    public void run() {
                        clientUseCase.endSession(duration);
                    }
                });
            }
        }

        @Override
        public void onError(@NonNull Throwable t) {
            // A failed timer request is only logged, and the session goes on with no timer.
            t.printStackTrace();
        }
    }

    /**
     * Hands the config, the user, the settings and the location on to the parts that use them.
     */
    private final class Joins implements ConfigUseCase.Subscriber, UserUseCase.Subscriber,
            VpnClientTypeUseCase.Subscriber, ProtocolUseCase.Subscriber, SplitTunnelingUseCase.Subscriber,
            LocationUseCase.Subscriber {

        @Override
        public void onConfig(@NonNull Config config) {
            // The domain is set first so that later user requests use this config's service.
            // setLocations then notifies, which reaches onLocation below and LocationsInjection.
            userUseCase.setDomain(config.getUserServiceDomain());
            locationUseCase.setLocations(config.getFullLocations());
            VpnClientsConfig clientsConfig = config.getVpnClientsConfig();
            // Notifies, so onVpnClientType hands the client this config's profile.
            vpnClientTypeUseCase.setVpnClientTypes(clientsConfig.getVpnClientTypes());
            // A type that the user chose stays, and the use case's own default while no config names one.
            if (!vpnClientTypeUseCase.isByUser() && clientsConfig.getVpnClientType() != null) {
                // False marks the type as not chosen by the user, so a later config can still
                // replace it.
                vpnClientTypeUseCase.setVpnClientType(clientsConfig.getVpnClientType(), false);
            }
        }

        @Override
        public void onUser(@NonNull User user) {
            // Credentials are set before the profile is rebuilt for the user's type.
            clientUseCase.setCredentials(user.getUsername(), user.getPassword());
            setClientProfile();
        }

        @Override
        public void onVpnClientType(@NonNull VpnClientType[] types, @NonNull VpnClientType type, boolean byUser) {
            // The values passed in are ignored; the profile is rebuilt from the use cases' current
            // state.
            setClientProfile();
        }

        @Override
        public void onProtocol(@NonNull Protocol[] protocols, @NonNull Protocol protocol, boolean byUser) {
            setClientProfile();
        }

        @Override
        public void onSplitTunneling(boolean value, boolean byUser) {
            setClientProfile();
        }

        @Override
        public void onLocation(@Nullable Location[] locations, @Nullable Location location) {
            // A null location gives the client an empty address list.
            setClientLocation(location);
        }
    }

    /**
     * At launch, while no locations are known yet, blocks the screen until the config brings them.
     */
    private final class LocationsInjection extends BlockInjection implements LocationUseCase.Subscriber {

        LocationsInjection() {
            super(INJECTION_LOCATIONS);
        }

        @Override
        protected boolean onStart() {
            // Locations are already known from the constructor or an earlier config, so there is
            // nothing to wait for.
            if (hasLocations(locationUseCase.getLocations())) {
                return false;
            }
            // subscribe calls onLocation at once, but the state has no locations at this point, so
            // finish is not called before this returns true.
            locationUseCase.subscribe(this);
            return true;
        }

        @Override
        protected void onCancel() {
            // Stops listening, so a later config cannot call finish on a cancelled block.
            locationUseCase.unsubscribe(this);
        }

        @Override
        public void onLocation(@Nullable Location[] locations, @Nullable Location location) {
            // A null or empty array keeps the block in place.
            if (hasLocations(locations)) {
                // Unsubscribes before finish so that a later notify cannot finish the block twice;
                // this is allowed during notify because notify iterates a copy.
                locationUseCase.unsubscribe(this);
                finish();
            }
        }

        private boolean hasLocations(@Nullable Location[] locations) {
            return locations != null && locations.length > 0;
        }
    }
}

/*
 * Wires up the VPN application. onCreate builds every use case and registers it with Provider,
 * picking one set of application, config and user repositories for a premium user and another for
 * other users. It then runs the base start-up and the IPsec check. Later, onReferrer can swap
 * those repositories at runtime: to the free set when the install referrer carries a campaign
 * marker, or to the premium set when the referrer decrypts to two semicolon-separated fields. The
 * inherited fields (userUseCase, configUseCase, applicationUseCase, locationUseCase,
 * clientUseCase, crypt) are shared state that every later callback reads. VPN state changes are
 * mirrored to the Popcorn VPN API as a status broadcast.
 */
package org.elvavan.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDex;
import android.support.v7.media.MediaRouter;

import com.android.lib_vpn.Protocol;
import com.android.lib_vpn.VpnState;
import com.selrorex.BaseVpnApplication;
import com.selrorex.arch.Provider;
import com.selrorex.arch.Subscription;
import com.selrorex.crypt.Crypt;
import com.selrorex.model.LaunchUseCase;
import com.selrorex.model.QueryParam;
import com.selrorex.model.ads.AdProvider;
import com.selrorex.model.ads.AdsFactory;
import com.selrorex.model.ads.AdsUseCase;
import com.selrorex.model.ads.IBannerAdView;
import com.selrorex.model.ads.interstitial.InterstitialModel;
import com.selrorex.model.ads.interstitial.InterstitialMonitor;
import com.selrorex.model.ads.interstitial.InterstitialView;
import com.selrorex.model.ads.interstitial.ShowBehavior;
import com.selrorex.model.ads.rewarded_video.RewardedVideoModel;
import com.selrorex.model.ads.rewarded_video.RewardedVideoMonitor;
import com.selrorex.model.ads.rewarded_video.RewardedVideoView;
import com.selrorex.model.analytics.Event;
import com.selrorex.model.analytics.IAnalyticsUseCase;
import com.selrorex.model.application.ApplicationRepository;
import com.selrorex.model.application.Location;
import com.selrorex.model.application.LocationUseCase;
import com.selrorex.model.billing.BillingUseCase;
import com.selrorex.model.browser_popup.IBrowserPopupConfig;
import com.selrorex.model.browser_popup.IBrowserPopupUseCase;
import com.selrorex.model.client.VpnClientType;
import com.selrorex.model.client.VpnClientUseCase;
import com.selrorex.model.config.ConfigLocalRepository;
import com.selrorex.model.config.ConfigRemoteRepository;
import com.selrorex.model.events.EventUseCase;
import com.selrorex.model.injection.InjectionModel;
import com.selrorex.model.localization.LocalizationResources;
import com.selrorex.model.localization.LocalizationUseCase;
import com.selrorex.model.settings.ConnectOnBootUseCase;
import com.selrorex.model.settings.DefaultLocationUseCase;
import com.selrorex.model.settings.LanguageUseCase;
import com.selrorex.model.settings.OneClickConnectUseCase;
import com.selrorex.model.settings.ProtocolUseCase;
import com.selrorex.model.settings.SettingsRepository;
import com.selrorex.model.settings.SplitTunnelingUseCase;
import com.selrorex.model.settings.VpnClientTypeUseCase;
import com.selrorex.model.settings.WifiAlertUseCase;
import com.selrorex.model.timer.SessionTimerUseCase;
import com.selrorex.model.user.User;
import com.selrorex.model.user.UserRemoteRepository;
import com.selrorex.model.user.UserType;
import com.selrorex.utils.AppUtils;
import com.selrorex.utils.NavigationUtils;
import com.selrorex.utils.ReferrerUtils;
import com.selrorex.view.ShareView;
import com.google.android.gms.cast.framework.CastContext;

import io.reactivex.Observable;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.elvavan.mobile.model.application.AnonymousApplicationRepository;
import org.elvavan.mobile.model.application.AnonymousApplicationUseCase;
import org.elvavan.mobile.model.application.AnonymousLocationRepository;
import org.elvavan.mobile.model.config.AnonymousConfigRemoteRepository;
import org.elvavan.mobile.model.config.AnonymousConfigUseCase;
import org.elvavan.mobile.model.user.AnonymousUserLocalRepository;
import org.elvavan.mobile.model.user.AnonymousUserRemoteRepository;
import org.elvavan.mobile.model.user.AnonymousUserUseCase;
import org.elvavan.mobile.popcorn.PopcornApiReceiver;
import org.elvavan.mobile.view.MainActivity;

import se.popcorn_time.api.vpn.PopcornVpnApi;
import se.popcorn_time.api.vpn.VpnClient;

/**
 * Final subclass of BaseVpnApplication that supplies identity strings, VPN profiles and ports, and
 * overrides referrer, view and location handling.
 */
public final class AnonymousApplication extends BaseVpnApplication {

    public static final String APPLICATION_NAME = "anonymous_vpn";
    public static final String DEVICE = Build.MODEL;
    /**
     * For a device release of "9" this gives "android9"; it is sent with DEVICE and VERSION to the
     * remote config and user repositories.
     */
    public static final String OS = "android" + Build.VERSION.RELEASE;
    /**
     * Formats "2.0" and 19 into "2.0.19"; Locale.ENGLISH keeps the digits ASCII whatever the
     * device locale is.
     */
    public static final String VERSION = String.format(Locale.ENGLISH, "%s.%d", "2.0", 19);

    /**
     * Read once at the start of onCreate. It is then reused for billing, both remote repositories,
     * the share link and getDeviceId_2, so it must be set before any of those are built.
     */
    private String deviceId;

    /**
     * Created in onCreate, then updated and resent by onVpnClientStateChanged on each forwarded
     * state.
     */
    private VpnClient popcornVpnClient;

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install must run in attachBaseContext, after super so a base context exists, so
        // that classes in secondary dex files can load before onCreate.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Order matters where a constructor needs an earlier object: deviceId and crypt come before
     * the billing, config and user repositories, and settingsRepository before the settings use
     * cases. All of it precedes super.onCreate().
     */
    @Override
    public void onCreate() {
        deviceId = AppUtils.getDeviceId(this);

        popcornVpnClient = PopcornVpnApi.createClient(this);

        // The registered instance is kept in the inherited crypt field and passed to every
        // ConfigLocalRepository and remote repository below.
        crypt = Provider.register(new Crypt());

        // Analytics calls are accepted and dropped; registering a no-op implementation still lets
        // lookups of IAnalyticsUseCase succeed.
        final IAnalyticsUseCase analyticsUseCase = new IAnalyticsUseCase() {
            @Override
            public void screen(@Nullable String screen) {

            }

            @Override
            public void event(@NonNull String event, Object... params) {

            }

            @Override
            public void event(@NonNull Event.Category category, @NonNull String event, Object... params) {
            }
        };

        Provider.register(analyticsUseCase);

        // Same pattern: the browser popup use case ignores both the domain and the config.
        final IBrowserPopupUseCase browserPopupUseCase = new IBrowserPopupUseCase() {
            @Override
            public void setDomain(@Nullable String domain) {

            }

            @Override
            public void setConfig(@NonNull IBrowserPopupConfig config) {

            }
        };

        Provider.register(browserPopupUseCase);

        // Both factory methods return null, so no banner view is created for any provider.
        final AdsUseCase adsUseCase = new AdsUseCase(new AdsFactory() {
            @Override
            @Nullable
            public IBannerAdView createBanner(@NonNull AdProvider provider) {
                return null;
            }

            @Override
            @Nullable
            public IBannerAdView createDisconnectBanner(@NonNull AdProvider provider) {
                return null;
            }
        });

        Provider.register(adsUseCase);

        // The factory creates no view and the monitor returns no subscription; the rewarded video
        // model below is wired the same way.
        final InterstitialModel interstitialModel = new InterstitialModel(new InterstitialModel.Factory() {
            @Override
            @Nullable
            public InterstitialView createInterstitialView(@NonNull AdProvider provider) {
                return null;
            }
        }, new InterstitialMonitor() {
            @Nullable
            @Override
            public Subscription show(@NonNull InterstitialView view, boolean force, @NonNull ShowBehavior behavior, boolean onlyLoaded, long startDelay, long waitTimeout) {
                return null;
            }
        });

        Provider.register(interstitialModel);

        final RewardedVideoModel rewardedVideoModel = new RewardedVideoModel(new RewardedVideoModel.Factory() {
            @Override
            @Nullable
            public RewardedVideoView createRewardedVideoView(@NonNull AdProvider provider) {
                return null;
            }
        }, new RewardedVideoMonitor() {
            @Nullable
            @Override
            public Subscription show(@NonNull RewardedVideoView view, boolean force, boolean onlyLoaded, long startDelay, long waitTimeout) {
                return null;
            }
        });

        Provider.register(rewardedVideoModel);

        // Translations come only from the bundled R.string resources. The remote repository emits
        // nothing, and the local one reports a last-load time of 0, holds no cached map and
        // discards writes.
        final LocalizationUseCase localizationUseCase = new LocalizationUseCase(
                new LocalizationResources(this, R.string.class),
                new LocalizationUseCase.Repository() {
                    @NonNull
                    @Override
                    public Observable<Map<String, Map<String, String>>> getLanguageTranslations() {
                        return Observable.empty();
                    }
                },
                new LocalizationUseCase.LocalRepository() {
                    @Override
                    public long getLastLoadedTimeMillis() {
                        return 0;
                    }

                    @Override
                    public void setLastLoadedTimeMillis(long time) {

                    }

                    @Nullable
                    @Override
                    public Map<String, Map<String, String>> getLanguageTranslations() {
                        return null;
                    }

                    @Override
                    public void setLanguageTranslations(@Nullable Map<String, Map<String, String>> languageTranslations) {

                    }
                }
        );

        Provider.register(localizationUseCase);

        final BillingUseCase billingUseCase = new BillingUseCase(this, deviceId);
        Provider.register(billingUseCase);

        final EventUseCase eventUseCase = new EventUseCase();
        Provider.register(eventUseCase);

        final LaunchUseCase launchUseCase = new LaunchUseCase();
        Provider.register(launchUseCase);

        final InjectionModel injectionModel = new InjectionModel();
        Provider.register(injectionModel);

        final SessionTimerUseCase sessionTimerUseCase = new SessionTimerUseCase();
        Provider.register(sessionTimerUseCase);

        // One SettingsRepository backs every settings use case below; the boolean arguments are
        // their defaults.
        final SettingsRepository settingsRepository = new SettingsRepository(this);

        final LanguageUseCase languageUseCase = new LanguageUseCase(settingsRepository, null, null);
        Provider.register(languageUseCase);

        final OneClickConnectUseCase oneClickConnectUseCase = new OneClickConnectUseCase(settingsRepository, false);
        Provider.register(oneClickConnectUseCase);

        final ConnectOnBootUseCase connectOnBootUseCase = new ConnectOnBootUseCase(settingsRepository, false);
        Provider.register(connectOnBootUseCase);

        final WifiAlertUseCase wifiAlertUseCase = new WifiAlertUseCase(settingsRepository, false);
        Provider.register(wifiAlertUseCase);

        final DefaultLocationUseCase defaultLocationUseCase = new DefaultLocationUseCase(settingsRepository, null, null);
        Provider.register(defaultLocationUseCase);

        // Offers OpenVPN and IPsec with IPsec as the default; checkIPsecSupport may later switch
        // this to OpenVPN.
        final VpnClientTypeUseCase vpnClientTypeUseCase = new VpnClientTypeUseCase(settingsRepository,
                new VpnClientType[]{VpnClientType.OPEN_VPN, VpnClientType.IPSEC}, VpnClientType.IPSEC);
        Provider.register(vpnClientTypeUseCase);

        // UDP is the default protocol; getVpnClientPort maps any non-UDP protocol to the TCP port.
        final ProtocolUseCase protocolUseCase = new ProtocolUseCase(settingsRepository,
                new Protocol[]{Protocol.UDP, Protocol.TCP}, Protocol.UDP);
        Provider.register(protocolUseCase);

        final SplitTunnelingUseCase splitTunnelingUseCase = new SplitTunnelingUseCase(settingsRepository, false);
        Provider.register(splitTunnelingUseCase);

        // Location data comes from AnonymousLocationRepository; the two trailing arguments are
        // passed as null.
        final LocationUseCase locationUseCase = new LocationUseCase(new AnonymousLocationRepository(this), null, null);
        Provider.register(locationUseCase);

        // Seeded with a premium user. The branch below follows whatever type getUser() reports
        // right after construction, and that decides the repositories until onReferrer swaps them.
        userUseCase = Provider.register(new AnonymousUserUseCase(
                new User(UserType.PREMIUM, null, null),
                new AnonymousUserLocalRepository(this)));

        // Premium path: anonymous application and user repositories, with AnonymousConfig defaults
        // stored in the "VpnPrefs" preferences file and no query parameters.
        if (UserType.PREMIUM == userUseCase.getUser().getType()) {
            Provider.register(new AnonymousApplicationUseCase(
                    new AnonymousApplicationRepository(this)));

            Provider.register(new AnonymousConfigUseCase(
                    new AnonymousConfig(),
                    new ConfigLocalRepository(
                            crypt,
                            getSharedPreferences("VpnPrefs", Context.MODE_PRIVATE)),
                    new AnonymousConfigRemoteRepository()));

            ((AnonymousUserUseCase) userUseCase).setRemoteRepository(new AnonymousUserRemoteRepository());
        } else {
            // These parameters are evaluated only when getValue is called. They therefore read
            // configUseCase and applicationUseCase at request time, after both are registered,
            // rather than during construction.
            QueryParam<String> trackingTags = new QueryParam<String>() {

                @Override
                public String getValue() {
                    return configUseCase.getConfig().getTrackingConfig().getTags();
                }
            };

            QueryParam<Long> totalConnectedTimeSeconds = new QueryParam<Long>() {
                @Override
                public Long getValue() {
                    return applicationUseCase.getTotalConnectedTimeSeconds();
                }
            };

            Provider.register(new AnonymousApplicationUseCase(
                    new ApplicationRepository(this)));

            // Other users get FreeConfig defaults stored in a separate "<package>_config"
            // preferences file, so the premium and free configs are kept in different files.
            Provider.register(new AnonymousConfigUseCase(
                    new FreeConfig(),
                    new ConfigLocalRepository(
                            crypt,
                            getSharedPreferences(getPackageName() + "_config", Context.MODE_PRIVATE)),
                    new ConfigRemoteRepository(
                            crypt,
                            APPLICATION_NAME,
                            deviceId,
                            OS,
                            DEVICE,
                            VERSION,
                            trackingTags,
                            totalConnectedTimeSeconds)));

            ((AnonymousUserUseCase) userUseCase).setRemoteRepository(new UserRemoteRepository(
                    crypt,
                    APPLICATION_NAME,
                    deviceId,
                    OS,
                    DEVICE,
                    deviceId,
                    VERSION,
                    trackingTags,
                    totalConnectedTimeSeconds));
        }

        final VpnClientUseCase vpnClientUseCase = new VpnClientUseCase();
        Provider.register(vpnClientUseCase);

        // The base start-up runs only after every use case above is registered.
        super.onCreate();

        if ("dev".equals("release")) {
            // Chains onto the existing handler. The stack trace is rendered to a string and
            // offered through the share sheet, then the previous handler still runs, so normal
            // crash handling is kept.
            final Thread.UncaughtExceptionHandler ueh = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    ex.printStackTrace(pw);

                    NavigationUtils.share(AnonymousApplication.this, sw.toString());

                    ueh.uncaughtException(thread, ex);
                }
            });
        }

        // Listens for Popcorn API broadcasts with this action; the receiver is never unregistered
        // here.
        registerReceiver(new PopcornApiReceiver(), new IntentFilter("se.popcorn_time.api.action.APP"));

        // Runs after super.onCreate() because it reads the inherited vpnClientTypeUseCase and
        // clientUseCase fields, not the local of the same name declared above.
        checkIPsecSupport();
    }

    @Override
    public void onReferrer(@NonNull String referrer) {
        // Matches the campaign marker in both raw and percent-encoded form. A match moves the app
        // to the free repositories and skips the base handler.
        if (referrer.contains("campaigntype=a&network=g") || referrer.contains("campaigntype%3Da%26network%3Dg")) {
            // Clears the selected location before swapping repositories.
            locationUseCase.setLocation(null);

            ((AnonymousApplicationUseCase) applicationUseCase).setRepository(new ApplicationRepository(this));

            ((AnonymousConfigUseCase) configUseCase).setLocalRepository(
                    new FreeConfig(),
                    new ConfigLocalRepository(
                            crypt,
                            getSharedPreferences(getPackageName() + "_config", Context.MODE_PRIVATE)));

            QueryParam<String> trackingTags = new QueryParam<String>() {
                @Override
                public String getValue() {
                    return configUseCase.getConfig().getTrackingConfig().getTags();
                }
            };

            QueryParam<Long> totalConnectedTimeSeconds = new QueryParam<Long>() {
                @Override
                public Long getValue() {
                    return applicationUseCase.getTotalConnectedTimeSeconds();
                }
            };

            ((AnonymousConfigUseCase) configUseCase).setRemoteRepository(new ConfigRemoteRepository(
                    crypt,
                    APPLICATION_NAME,
                    deviceId,
                    OS,
                    DEVICE,
                    VERSION,
                    trackingTags,
                    totalConnectedTimeSeconds));

            ((AnonymousUserUseCase) userUseCase).setRemoteRepository(new UserRemoteRepository(
                    crypt,
                    APPLICATION_NAME,
                    deviceId,
                    OS,
                    DEVICE,
                    deviceId,
                    VERSION,
                    trackingTags,
                    totalConnectedTimeSeconds));

            // Read after the config repositories are swapped, so the user service domain comes
            // from the newly set config.
            userUseCase.setDomain(configUseCase.getConfig().getUserServiceDomain());

            ((AnonymousUserUseCase) userUseCase).freeAccount();

            // Returning here keeps super.onReferrer from also handling this referrer.
            return;
        } else
            try {
                // A separate Crypt from the inherited field. This local name shadows it, which is
                // why the branch below writes this.crypt.
                final org.elvavan.mobile.crypt.Crypt crypt = new org.elvavan.mobile.crypt.Crypt();
                final String data = new String(crypt.decrypt(referrer));
                // Exactly two fields are required. "a;b" gives two parts, while "a;b;c" gives
                // three and "a;" gives one (split drops trailing empty strings), so both of those
                // fall through to super.
                final String[] parts = data.split(";");
                if (parts.length == 2) {
                    locationUseCase.setLocation(null);

                    ((AnonymousApplicationUseCase) applicationUseCase).setRepository(new AnonymousApplicationRepository(this));

                    ((AnonymousConfigUseCase) configUseCase).setLocalRepository(
                            new AnonymousConfig(),
                            new ConfigLocalRepository(
                                    this.crypt,
                                    getSharedPreferences("VpnPrefs", Context.MODE_PRIVATE)));

                    ((AnonymousConfigUseCase) configUseCase).setRemoteRepository(new AnonymousConfigRemoteRepository());

                    ((AnonymousUserUseCase) userUseCase).setRemoteRepository(new AnonymousUserRemoteRepository());

                    ((AnonymousUserUseCase) userUseCase).premiumAccount(parts[0], parts[1]);

                    return;
                }
            } catch (Exception e) {
                // Any failure while decrypting or splitting is only logged, and the referrer then
                // goes to super.onReferrer like any unrecognised value.
                e.printStackTrace();
            }

        super.onReferrer(referrer);
    }

    @Override
    public void onLaunched() {
        // Posts the "launch" action to the inherited injection model.
        injectionModel.onPostAction("launch");
    }

    @NonNull
    @Override
    public String getAppName() {
        return APPLICATION_NAME;
    }

    @NonNull
    @Override
    public String getDevice() {
        return DEVICE;
    }

    @NonNull
    @Override
    public String getOS() {
        return OS;
    }

    @NonNull
    @Override
    public String getVersion() {
        return VERSION;
    }

    @NonNull
    @Override
    public String getDeviceId_2() {
        // Returns the same id computed at the start of onCreate.
        return deviceId;
    }

    @Override
    public boolean onShowView(@NonNull Class<?> viewClass, Object... args) {
        // Share requests are handled here instead of opening a view: the share text, a blank line,
        // then a Play Store link built from crypt and deviceId. Returning true marks the request
        // as handled.
        if (ShareView.class == viewClass) {
            NavigationUtils.share(this, getString(R.string.share_text) + "\n\n" + ReferrerUtils.getGooglePlayAppUrl(this, crypt, deviceId));

            return true;
        }

        return super.onShowView(viewClass, args);
    }

    @NonNull
    @Override
    public Class<? extends Activity> getMainActivity() {
        return MainActivity.class;
    }

    @Override
    public void onVpnClientStateChanged(@NonNull VpnState state) {
        // The base handler runs first. Only Connected, Disconnected and Error are forwarded, so
        // other states send nothing.
        super.onVpnClientStateChanged(state);

        if (state instanceof VpnState.Connected) {
            popcornVpnClient.setStatus(1);
            PopcornVpnApi.sendStatus(this, popcornVpnClient);
        } else if (state instanceof VpnState.Disconnected) {
            popcornVpnClient.setStatus(2);
            PopcornVpnApi.sendStatus(this, popcornVpnClient);
        } else if (state instanceof VpnState.Error) {
            // Error is reported with the same status as Disconnected.
            popcornVpnClient.setStatus(2);
            PopcornVpnApi.sendStatus(this, popcornVpnClient);
        }
    }

    @Nullable
    @Override
    protected InputStream getVpnClientProfile(@NonNull UserType userType, @NonNull VpnClientType clientType) {
        // Only OpenVPN profiles come from raw resources: premium users get R.raw.client and others
        // get R.raw.free. Other client types use the base profile.
        if (VpnClientType.OPEN_VPN == clientType) {
            return UserType.PREMIUM == userType ? getResources().openRawResource(R.raw.client) : getResources().openRawResource(R.raw.free);
        }

        return super.getVpnClientProfile(userType, clientType);
    }

    @Nullable
    @Override
    protected String getVpnClientPort(@NonNull UserType userType, @NonNull VpnClientType clientType, @NonNull Protocol protocol) {
        // Picks one of four ports by user type and protocol: a premium user on UDP gets "1194" and
        // a free user on TCP gets "591". Any non-OpenVPN client gets null.
        if (VpnClientType.OPEN_VPN.equals(clientType)) {
            return UserType.PREMIUM == userType ?
                    Protocol.UDP == protocol ? AnonymousConfig.PORT_OPEN_VPN_UDP : AnonymousConfig.PORT_OPEN_VPN_TCP :
                    Protocol.UDP == protocol ? FreeConfig.PORT_OPEN_VPN_UDP : FreeConfig.PORT_OPEN_VPN_TCP;
        }

        return null;
    }

    @Override
    protected int getVpnStatusIcon() {
        return R.drawable.ic_notification;
    }

    @Override
    protected void setClientLocation(@Nullable Location location) {
        // Addresses starting with "cvn." are expanded into an address list when the location list
        // is available. Otherwise, including for a null location, the base class handles it.
        if (location != null && location.getAddress().startsWith("cvn.")) {
            final Location[] locations = locationUseCase.getLocations();
            if (locations != null) {
                final List<String> addresses = new ArrayList<>();
                for (Location loc : locations) {
                    // Excludes the selected location by equals, so it is not listed again after it
                    // is put in front.
                    if (!loc.equals(location)) {
                        addresses.add(loc.getAddress());
                    }
                }

                // Shuffling before the insert keeps the chosen address first: with locations A
                // (chosen), B and C, the result is A followed by B and C in random order.
                Collections.shuffle(addresses);

                addresses.add(0, location.getAddress());

                // Handing the whole list to the client and returning skips the base
                // single-location handling.
                clientUseCase.setAddresses(addresses.toArray(new String[addresses.size()]));
                return;
            }
        }

        super.setClientLocation(location);
    }

    /**
     * Applies only when IPsec is the current type and was not set by the user. It then waits for
     * the first Cast media route event and switches to OpenVPN if the VPN state is Disconnected or
     * Error.
     */
    private void checkIPsecSupport() {
        if (VpnClientType.IPSEC == vpnClientTypeUseCase.getVpnClientType()) {
            if (!vpnClientTypeUseCase.isByUser()) {
                try {
                    final CastContext castContext = CastContext.getSharedInstance(this);
                    final MediaRouter mediaRouter = MediaRouter.getInstance(this);
                    mediaRouter.addCallback(castContext.getMergedSelector(),
                            new MediaRouter.Callback() {
                                @Override
                                public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
                                    super.onRouteAdded(router, route);

                                    onRouteCheck(router, route);
                                }

                                @Override
                                public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route) {
                                    super.onRouteChanged(router, route);

                                    onRouteCheck(router, route);
                                }

                                private void onRouteCheck(MediaRouter router, MediaRouter.RouteInfo route) {
                                    // Removes itself first, so the check runs at most once, on
                                    // whichever of route added or changed arrives first.
                                    router.removeCallback(this);

                                    final VpnState state = clientUseCase.getState();
                                    if (state instanceof VpnState.Disconnected ||
                                            state instanceof VpnState.Error) {
                                        // An active connection is left alone; the switch only
                                        // happens while disconnected or in error.
                                        vpnClientTypeUseCase.setVpnClientType(VpnClientType.OPEN_VPN, true);
                                    }
                                }
                            },
                            4);
                } catch (Exception e) {
                    // If the Cast context or router cannot be obtained, the error is logged and
                    // IPsec stays selected.
                    e.printStackTrace();
                }
            }
        }
    }
}

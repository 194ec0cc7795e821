/*
 * Supplies the app configuration by combining a stored copy, a remote copy and built-in defaults,
 * and notifies subscribers when it changes. The constructor starts from the stored config with its
 * gaps filled from the defaults, or from the defaults alone. loadConfig asks one listed domain for
 * a fresh config, no more often than the config's load interval unless forced. A successful reply
 * is merged with the defaults, stored, and pushed to subscribers through setConfig. accept hands
 * the current config to a subscriber.
 */
package com.selrorex.model.config;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.selrorex.model.ResponseCallback;
import com.selrorex.model.SubscribableUseCase;

import java.util.Random;

public class ConfigUseCase extends SubscribableUseCase<ConfigUseCase.Subscriber> {
    protected IConfigLocalRepository localRepository;
    protected IConfigRemoteRepository remoteRepository;
    protected Config defaultConfig;

    protected Config config;

    public ConfigUseCase(@NonNull Config defaultConfig,
                         @NonNull IConfigLocalRepository localRepository,
                         @NonNull IConfigRemoteRepository remoteRepository) {
        this.defaultConfig = defaultConfig;
        this.localRepository = localRepository;
        this.remoteRepository = remoteRepository;
        Config localConfig = this.localRepository.getConfig();
        // merge fills the stored object in place, so localConfig itself gains the default values.
        this.config = (localConfig != null) ? merge(localConfig, defaultConfig) : defaultConfig;
    }

    @Override
    public void accept(Subscriber subscriber) {
        subscriber.onConfig(config);
    }

    @NonNull
    public Config getConfig() {
        return (config != null) ? config : defaultConfig;
    }

    public void setConfig(@NonNull Config config) {
        // Persists exactly the object it receives. Remote results are already merged with the
        // defaults before they reach this method.
        this.config = config;
        localRepository.setConfig(config);
        notify(this);
    }

    public boolean loadConfig(boolean force) {
        final long currentTimeMillis = System.currentTimeMillis();
        // The interval comes from the current config, which may itself have come from a server.
        // For example, with a last load at 1,000,000 ms, an interval of 600,000 ms and a clock
        // reading of 1,500,000 ms, the difference of 500,000 is below the interval, so nothing is
        // requested.
        if (force || currentTimeMillis - localRepository.getLastLoadTimeMillis() >= config.getLoadIntervalMillis()) {
            String[] domains = config.getDomains();
            if (domains == null || domains.length == 0) {
                return false;
            }

            // Each call picks one of the listed domains uniformly at random.
            final String domain = domains[new Random().nextInt(domains.length)];

            ResponseCallback<Config> callback = new ResponseCallback<Config>() {
                @Override
                public void onSuccess(@NonNull Config config) {
                    // The time recorded is when the request started, and it is written only on
                    // success. After an error, the next loadConfig call tries again regardless of
                    // the interval.
                    localRepository.setLastLoadTimeMillis(currentTimeMillis);
                    setConfig(merge(config, ConfigUseCase.this.defaultConfig));
                }

                @Override
                public void onError(@NonNull Throwable t) {
                    t.printStackTrace();
                }
            };

            remoteRepository.getConfig(domain, callback);
            // true means a request was sent, not that it succeeded; the reply arrives later
            // through the callback.
            return true;
        }

        return false;
    }

    @NonNull
    protected Config merge(@NonNull Config first, @NonNull Config second) {
        if (first.getDomains() == null || first.getDomains().length == 0) {
            first.setDomains(second.getDomains());
        }

        if (TextUtils.isEmpty(first.getUserServiceDomain())) {
            first.setUserServiceDomain(second.getUserServiceDomain());
        }

        if (TextUtils.isEmpty(first.getWhatIsMyIpUrl())) {
            first.setWhatIsMyIpUrl(second.getWhatIsMyIpUrl());
        }

        if (first.getLaunchConfig() == null) {
            first.setLaunchConfig(second.getLaunchConfig());
        }

        if (first.getTrackingConfig() == null) {
            first.setTrackingConfig(second.getTrackingConfig());
        }

        if (first.getAdsConfig() == null) {
            first.setAdsConfig(second.getAdsConfig());
        }

        if (first.getSessionTimerConfig() == null) {
            first.setSessionTimerConfig(second.getSessionTimerConfig());
        }

        if (first.getPreferencesConfig() == null) {
            first.setPreferencesConfig(second.getPreferencesConfig());
        } else if (first.getPreferencesConfig().getLocationsConfig() == null) {
            first.getPreferencesConfig().setLocationsConfig(second.getPreferencesConfig().getLocationsConfig());
        }

        if (first.getWifiAlertConfig() == null) {
            first.setWifiAlertConfig(second.getWifiAlertConfig());
        }

        return first;
    }

    public interface Subscriber {
        void onConfig(@NonNull Config config);
    }
}

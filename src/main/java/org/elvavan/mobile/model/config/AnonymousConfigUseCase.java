/*
 * Config use case whose local and remote repositories can be replaced after construction.
 */
package org.elvavan.mobile.model.config;

import android.support.annotation.NonNull;

import com.selrorex.model.config.Config;
import com.selrorex.model.config.ConfigUseCase;
import com.selrorex.model.config.IConfigLocalRepository;
import com.selrorex.model.config.IConfigRemoteRepository;

public final class AnonymousConfigUseCase extends ConfigUseCase {

    public AnonymousConfigUseCase(
            @NonNull Config defaultConfig,
            @NonNull IConfigLocalRepository localRepository,
            @NonNull IConfigRemoteRepository remoteRepository) {
        super(defaultConfig, localRepository, remoteRepository);

    }

    public void setLocalRepository(
            @NonNull Config defaultConfig, @NonNull IConfigLocalRepository localRepository) {
        // Replacing the local repository reloads the current config. A stored config is merged
        // with the new default, otherwise the default is used as it is, and observers are notified
        // afterwards so that they read the updated value.
        this.defaultConfig = defaultConfig;
        this.localRepository = localRepository;
        Config config = this.localRepository.getConfig();
        this.config = config != null
                ? merge(config, defaultConfig)
                : defaultConfig;
        notify(this);
    }

    public void setRemoteRepository(@NonNull IConfigRemoteRepository remoteRepository) {
        // Only swaps the repository; the current config is kept and observers are not notified.
        this.remoteRepository = remoteRepository;
    }
}

package com.selrorex.model.settings;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * The language of the app's texts, among the languages offered.
 */
public class LanguageUseCase extends SettingUseCase<LanguageUseCase.Subscriber, String> {

    public LanguageUseCase(@NonNull SettingsRepository repository, @Nullable String[] values,
                           @Nullable String defaultValue) {
        super(repository, "language", values, defaultValue);
    }

    @NonNull
    @Override
    protected String decode(@NonNull String value) {
        return value;
    }

    @Override
    protected void accept(@NonNull Subscriber subscriber, String[] languages, String language, boolean byUser) {
        subscriber.onLanguage(languages, language, byUser);
    }

    public interface Subscriber {
        void onLanguage(@Nullable String[] languages, @Nullable String language, boolean byUser);
    }
}

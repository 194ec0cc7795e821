package com.selrorex.model.settings;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * The language of the app's texts, among the languages offered.
 */
public class LanguageUseCase {

    public LanguageUseCase(@NonNull SettingsRepository repository, @Nullable String[] values,
                           @Nullable String defaultValue) {
    }
}

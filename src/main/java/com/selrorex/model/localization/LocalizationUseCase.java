/*
 * Translations are shaped as a map from a language to that language's map of string keys to texts.
 * The remote Repository supplies them as an Observable, and the LocalRepository keeps the last set
 * with the time it was loaded.
 */
package com.selrorex.model.localization;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;

import io.reactivex.Observable;

/**
 * Translations of the app's strings by language, loaded from the repository and kept locally.
 */
public class LocalizationUseCase {

    public LocalizationUseCase(@NonNull LocalizationResources resources, @NonNull Repository repository,
                               @NonNull LocalRepository localRepository) {
    }

    /**
     * Emits the whole translation map as a single value of the stream.
     */
    public interface Repository {
        @NonNull
        Observable<Map<String, Map<String, String>>> getLanguageTranslations();
    }

    /**
     * getLanguageTranslations returns null when nothing is kept; setLanguageTranslations takes
     * null as well.
     */
    public interface LocalRepository {
        long getLastLoadedTimeMillis();

        void setLastLoadedTimeMillis(long time);

        @Nullable
        Map<String, Map<String, String>> getLanguageTranslations();

        void setLanguageTranslations(@Nullable Map<String, Map<String, String>> languageTranslations);
    }
}

package com.selrorex.model.settings;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.selrorex.model.SubscribableUseCase;

/**
 * A setting kept in the {@link SettingsRepository} under its key: its value (the default while none
 * is stored), whether the user set it, and the values offered. Subscribers hear them at subscribe
 * and on every change.
 */
public abstract class SettingUseCase<S, T> extends SubscribableUseCase<S> {
    private final SettingsRepository repository;
    private final String key;
    private final T defaultValue;
    protected T[] values;

    protected SettingUseCase(@NonNull SettingsRepository repository, @NonNull String key,
                             @Nullable T[] values, @Nullable T defaultValue) {
        this.repository = repository;
        this.key = key;
        this.values = values;
        this.defaultValue = defaultValue;
    }

    public boolean isByUser() {
        return repository.isByUser(key);
    }

    protected T getValue() {
        String value = repository.getValue(key);
        return value != null ? decode(value) : defaultValue;
    }

    protected void setValue(@Nullable T value, boolean byUser) {
        repository.setValue(key, value != null ? encode(value) : null, byUser);
        notify(this);
    }

    @Override
    public void accept(S subscriber) {
        accept(subscriber, values, getValue(), isByUser());
    }

    /**
     * The stored form of a value: an enum's name, otherwise its string.
     */
    @NonNull
    protected String encode(@NonNull T value) {
        return value instanceof Enum ? ((Enum<?>) value).name() : value.toString();
    }

    @NonNull
    protected abstract T decode(@NonNull String value);

    protected abstract void accept(@NonNull S subscriber, @Nullable T[] values, @Nullable T value, boolean byUser);
}

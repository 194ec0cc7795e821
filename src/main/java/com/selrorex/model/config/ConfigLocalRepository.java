/*
 * Stores the config and its last load time in the SharedPreferences it is given. The config goes
 * to JSON through Gson, to UTF-8 bytes, and through crypt.encrypt into a preference string;
 * reading reverses those steps. Any failure is printed and swallowed, so callers see null or an
 * unchanged store, never an exception.
 */
package com.selrorex.model.config;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.selrorex.crypt.Crypt;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

/**
 * Keeps the config as encrypted Gson JSON, and its last load time, in the given preferences.
 */
public class ConfigLocalRepository implements IConfigLocalRepository {
    private static final String PREF_CONFIG = "config";
    private static final String PREF_LAST_LOAD_TIME_MILLIS = "config-last-load-time-millis";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Crypt crypt;
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public ConfigLocalRepository(@NonNull Crypt crypt, @NonNull SharedPreferences preferences) {
        this.crypt = crypt;
        this.preferences = preferences;
    }

    @Nullable
    @Override
    public Config getConfig() {
        // Nothing has been stored yet, so there is no config to return.
        String data = preferences.getString(PREF_CONFIG, null);
        if (data == null) {
            return null;
        }
        try {
            // Decrypts the stored string, decodes the bytes as UTF-8 and parses the JSON; failure
            // at any step lands in the catch below.
            return gson.fromJson(new String(crypt.decrypt(data), UTF_8), Config.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void setConfig(Config config) {
        try {
            // If encryption fails, nothing is written and the previously stored config stays.
            // apply writes in the background without waiting.
            preferences.edit().putString(PREF_CONFIG, crypt.encrypt(gson.toJson(config).getBytes(UTF_8))).apply();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getLastLoadTimeMillis() {
        // Returns 0 when no load time has been stored yet.
        return preferences.getLong(PREF_LAST_LOAD_TIME_MILLIS, 0);
    }

    @Override
    public void setLastLoadTimeMillis(long timeMillis) {
        preferences.edit().putLong(PREF_LAST_LOAD_TIME_MILLIS, timeMillis).apply();
    }
}

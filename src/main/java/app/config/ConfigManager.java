/*
 * Holds one ConfigResponse per process. The singleton loads it once from the preferences JSON when
 * it is built, and applyConfig replaces it and writes it back. Every method synchronizes on the
 * instance, so a reader never sees the field mid-update. getEndpoints spares callers the null
 * checks on the config and on its result.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import apimodel.ConfigResponse;
import apimodel.Endpoints2;

/**
 * Keeps the last config the server sent (AlarmMigrator applies it before reading old alarms):
 * in memory and as JSON in the app's preferences, so that it outlives a restart.
 */
public final class ConfigManager {

    private static final String PREFS = "config";
    private static final String KEY_CONFIG = "config_json";

    private static ConfigManager instance;

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();
    private ConfigResponse config;

    private ConfigManager(Context context) {
        // The preferences file is named after the app's package plus ".config" and is private to
        // the app.
        preferences = context.getSharedPreferences(context.getPackageName() + "." + PREFS, Context.MODE_PRIVATE);
        String json = preferences.getString(KEY_CONFIG, null);
        if (json != null) {
            config = gson.fromJson(json, ConfigResponse.class);
        }
    }

    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding on to an activity.
            instance = new ConfigManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void applyConfig(Context context, ConfigResponse configResponse) {
        // A null response, or one without a result, leaves the previous config in place, so an
        // empty answer never erases the stored one.
        if (configResponse == null || configResponse.getResult() == null) {
            return;
        }
        config = configResponse;
        // apply() writes in the background; the field above already holds the new value for
        // readers.
        preferences.edit().putString(KEY_CONFIG, gson.toJson(configResponse)).apply();
    }

    public synchronized ConfigResponse getConfig() {
        return config;
    }

    public synchronized Endpoints2 getEndpoints() {
        return config != null && config.getResult() != null ? config.getResult().getEndpoints() : null;
    }
}

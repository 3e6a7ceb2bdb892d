/*
 * Holds one process-wide store that keeps the main config as JSON in a preference file under a
 * single key, written and read with the API client's Gson.
 */
package config

import android.content.Context
import app.api2.RadioApiClient
import app.storage.JsonPreferences
import com.obvetix.regiocastapi.model.MainConfig

/**
 * Keeps the last config (endpoints, force-update info) fetched during onboarding.
 */
class ConfigStore private constructor(context: Context) {
    private val store = JsonPreferences(context, "de.regiocast.barbaradio.config", RadioApiClient.gson)

    val config: MainConfig?
        get() = store.get(KEY, MainConfig::class.java)

    fun save(context: Context, config: MainConfig) = store.put(KEY, config)

    companion object {
        private const val KEY = "main_config"
        @Volatile private var instance: ConfigStore? = null

        // Double-checked locking on the volatile field builds the instance only once; it keeps the
        // application context, so any context may be passed in.
        @JvmStatic
        fun getInstance(context: Context): ConfigStore =
            instance ?: synchronized(this) { instance ?: ConfigStore(context.applicationContext).also { instance = it } }
    }
}

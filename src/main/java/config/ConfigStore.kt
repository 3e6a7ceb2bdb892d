package config

import android.content.Context
import app.media.browse.GsonHolder
import app.storage.JsonPreferences
import com.obvetix.regiocastapi.model.MainConfig

/** Keeps the last main config fetched during onboarding (JSON in SharedPreferences). */
class ConfigStore private constructor(context: Context) {
    private val store = JsonPreferences(context, "main_config", GsonHolder.gson)

    fun save(context: Context, config: MainConfig) {
        store.put(KEY, config)
    }

    fun get(): MainConfig? = store[KEY, MainConfig::class.java]

    companion object {
        private const val KEY = "main_config"
        @Volatile private var instance: ConfigStore? = null

        @JvmStatic
        fun getInstance(context: Context): ConfigStore =
            instance ?: synchronized(this) { instance ?: ConfigStore(context.applicationContext).also { instance = it } }
    }
}

/*
 * Keeps one StartPageConfigStore for the process, built from the application context, and reads
 * and writes its Config list through static helpers. setConfigs replaces the whole stored list.
 * getConfig returns only the first entry, or null when the list is empty.
 */
package app.api

import android.content.Context
import app.storage.StartPageConfigStore
import com.obvetix.regiocastapi.model.Config

class ConfigCache private constructor(context: Context) {

    private var store: StartPageConfigStore

    init {
        this.store = StartPageConfigStore(context)
    }

    companion object {

        @Volatile
        private var instance: ConfigCache? = null

        fun getInstance(context: Context): ConfigCache {
            var result = instance

            if (result == null) {
                synchronized(this) {
                    // Uses the application context, so the shared instance holds no Activity.
                    result = ConfigCache(context.applicationContext)
                    instance = result
                }
            }
            return result!!
        }

        @JvmStatic
        fun getConfig(context: Context): Config? {
            val values = getInstance(context).store.configs

            val size = values.size

            return if (size > 0) values.first() else null
        }

        fun setConfigs(context: Context, configList: List<Config>) {
            getInstance(context).store.configs = configList.toMutableList()
        }
    }
}

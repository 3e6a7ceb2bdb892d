/*
 * Saves the start page Config list as one JSON array in its own preferences file. When nothing
 * readable is stored, it returns an empty mutable list.
 */
package app.storage

import android.content.Context
import com.obvetix.regiocastapi.model.Config
import com.google.gson.reflect.TypeToken
import app.api2.RadioApiClient

class StartPageConfigStore(context: Context) {
    private val store = JsonPreferences(context, "de.regiocast.barbaradio.start-page-config", RadioApiClient.gson)

    /**
     * Changes to the returned list are not saved until configs is assigned again.
     */
    var configs: MutableList<Config>
        get() = store.get<MutableList<Config>>("start_page_config", configListType) ?: mutableListOf()
        set(value) = store.put("start_page_config", value)

    companion object {
        private val configListType = object : TypeToken<List<Config>>() {}.type
    }
}

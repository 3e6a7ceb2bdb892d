/*
 * Stores the API base URL and the stream quality as JSON in a private preferences file, through
 * property accessors.
 */
package app.storage

import android.content.Context
import com.obvetix.radiolikemee.ui.fragments.settings.AudioQuality
import app.api2.RadioApiClient

class AppSettings(context: Context) {
    private val store = JsonPreferences(context, "de.regiocast.barbaradio.settings", RadioApiClient.gson)

    var baseUrl: String?
        get() = store.get("base_url", String::class.java)
        set(value) = store.put("base_url", value)

    /**
     * Quality is saved as its toString() text and parsed back with AudioQuality.fromValue, which
     * gets null when nothing is stored.
     */
    var streamQuality: AudioQuality
        get() = AudioQuality.fromValue(store.get<String>("stream_quality", String::class.java))
        set(value) = store.put("stream_quality", value.toString())

    fun clearBaseUrl() = store.remove("base_url")

    companion object
}

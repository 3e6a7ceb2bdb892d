/*
 * Stores the alarm's chosen stream id and service URL in a named JSON-backed preferences store and
 * reads each back as a nullable string.
 */
package alarm

import android.content.Context
import app.api2.RadioApiClient
import app.storage.JsonPreferences

class AlarmPreferences(
    context: Context
) {
    private val store = JsonPreferences(
        context = context,
        name = "de.regiocast.barbaradio.alarm-data",
        gson = RadioApiClient.gson
    )

    /**
     * The id and URL are written as two separate puts, so a read between them can see one updated
     * and the other not.
     */
    fun saveStream(id: String, serviceUrl: String) {
        store.put("stream_id", id)
        store.put("service_url", serviceUrl)
    }

    fun getStreamId(): String? = store.get("stream_id", String::class.java)

    fun getServiceUrl(): String? = store.get("service_url", String::class.java)
}

/*
 * Stores a playback position per id as JSON in its own preferences file and reads it back as a
 * nullable Long.
 */
package app.media.browse

import android.content.Context
import app.api2.RadioApiClient
import app.storage.JsonPreferences

/** Service to save and retrieve jump markers from preferences. */
class JumpMarkers(context: Context) {

  private val store =
    JsonPreferences(context, "de.regiocast.barbaradio.jump-markers", RadioApiClient.gson)

  /**
   * Prefixing keeps marker keys apart from other entries. For example, id "42" is stored under
   * "marker-42".
   */
  private fun markerKey(id: String) = "marker-$id"

  fun getJumpMarker(id: String) : Long? {
    return store.get(markerKey(id), Long::class.java)
  }

  fun setJumpMarker(id: String, position: Long) {
    store.put(markerKey(id), position)
  }

}

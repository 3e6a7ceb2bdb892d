package app.media.browse

import android.os.Bundle

/** Convenience functions for access to data that are stored in an extras bundle */
fun Bundle.getStationId(): String? {
  // Null when the bundle has no station id.
  return getString("metadata_key_station_id")
}

/*
 * Tells whether a media type string names a podcast or favourite podcast type; null or blank gives
 * false.
 */
package app.media.session

import com.obvetix.radiolikemee.music.RadioMediaSource

object MediaTypeUtils {

  @JvmStatic
  fun isPodcast(mediaType: String?): Boolean {
    if (mediaType == null || mediaType.isBlank()) {
      return false
    }
    // A non-blank string that names no constant makes valueOf throw.
    val type = RadioMediaSource.MediaType.valueOf(mediaType)
    return type == RadioMediaSource.MediaType.PODCAST || type == RadioMediaSource.MediaType.FAVOURITE_PODCAST
  }
}

/*
 * Adds a follow or unfollow custom action to the media session for the station in the current
 * metadata. getCustomAction offers it only to a logged-in user when the media type is a stream, a
 * podcast or one of their favourite forms. onCustomAction flips the favourite in local preferences
 * straight away and then sends the new state to the account session. FavouriteCallback undoes the
 * local flip when no result comes back, and then refreshes the music source in either case.
 */
package app.media.session

import android.content.Context
import android.os.Bundle
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import app.api.AccountSession
import app.api.model.ResponseError
import app.api.model.Update
import preferences.UserPreferences
import com.example.android.uamp.media.library.MusicSource
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.obvetix.radiolikemee.music.RadioMediaSource
import de.regiocast.barbaradio.R

class FavouriteActionProvider(
  private val context: Context,
  private val mediaSession: MediaSessionCompat,
  private val mediaSource: MusicSource
) : MediaSessionConnector.CustomActionProvider {

  override fun onCustomAction(
    player: Player,
    action: String,
    extras: Bundle?
  ) {
    // Media type and station id both come from the current session metadata, and the action is
    // ignored when either is missing.
    val metadata = mediaSession.controller?.metadata
    val mediaType = metadata?.getString("metadata_key_media_type")
    val stationId = metadata?.getString("metadata_key_station_id")
    if (action == "com.obvetix.radiolikemee.music.actions.ACTION_ADD_TO_FAVORITES" && stationId != null && mediaType != null) {
      val userPreferences = UserPreferences.getInstance(context)
      // Read before the toggle so the callback knows which state to restore.
      val wasFavourite = userPreferences.isFavourite(stationId)

      if (!wasFavourite) {
        userPreferences.addFavourite(stationId)
      } else {
        userPreferences.removeFavourite(stationId)
      }

      // !wasFavourite is the requested new state, so a station that was not a favourite is sent as
      // true.
      AccountSession.getInstance(context)
        .setFavoriteStation(
          context,
          !wasFavourite,
          stationId,
          FavouriteCallback(
            wasFavourite = wasFavourite,
            userPreferences = userPreferences,
            stationId = stationId,
            provider = this
          )
        )
    }
  }

  override fun getCustomAction(player: Player): PlaybackStateCompat.CustomAction? {
    val metadata = mediaSession.controller?.metadata
    val mediaType = metadata?.getString("metadata_key_media_type")
    val stationId = metadata?.getString("metadata_key_station_id")
    // mediaType is null-checked first because isFavouritable passes it to valueOf.
    if (mediaType != null && stationId != null && isFavouritable(mediaType)) {
      return PlaybackStateCompat.CustomAction.Builder(
        "com.obvetix.radiolikemee.music.actions.ACTION_ADD_TO_FAVORITES",
        context.resources.getString(if (UserPreferences.getInstance(context).isFavourite(stationId)) R.string.button_unfollow else R.string.button_follow),
        favouriteIcon(stationId)
      )
        .build()
    } else {
      return null
    }
  }

  /**
   * Picks the filled star for a favourite station and the outlined star otherwise.
   */
  private fun favouriteIcon(stationId: String): Int {
    return if (UserPreferences.getInstance(context).isFavourite(stationId)) {
      R.drawable.ic_star_black_36dp
    } else {
      R.drawable.ic_star_border_black_36dp
    }
  }

  private fun isFavouritable(mediaType: String): Boolean {
    // valueOf throws IllegalArgumentException for a string that names no constant, so an unknown
    // media type ends the call there.
    val type = RadioMediaSource.MediaType.valueOf(mediaType)
    return AccountSession.getInstance(context).isLoggedIn() &&
        (type == RadioMediaSource.MediaType.STREAM ||
            type == RadioMediaSource.MediaType.PODCAST ||
            type == RadioMediaSource.MediaType.FAVOURITE_STREAM ||
            type == RadioMediaSource.MediaType.FAVOURITE_PODCAST)
  }

  /**
   * Holds the state from before the toggle so that a failed request can put it back.
   */
  private class FavouriteCallback(
    private val wasFavourite: Boolean,
    private val userPreferences: UserPreferences,
    private val stationId: String,
    private val provider: FavouriteActionProvider
  ) : AccountSession.Callback2<Update> {

    override fun onResult(
      result: Update?,
      error: ResponseError?
    ) {
      // Without a result the local favourite state is put back to what it was.
      if (result == null) {
        // A true wasFavourite means the station was removed locally, so adding it restores it.
        if (wasFavourite) {
          userPreferences.addFavourite(stationId)
        } else {
          userPreferences.removeFavourite(stationId)
        }
      }
      // Runs after success and failure alike.
      provider.mediaSource.refresh()
    }
  }
}

/*
 * Offers a skip-ahead custom action for podcast media only and moves the player forward thirty
 * seconds when it is triggered. A null from getCustomAction leaves the action out for any other
 * media.
 */
package app.media.session

import android.content.Context
import android.os.Bundle
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import de.regiocast.barbaradio.R

class SeekForwardAction(
  private val context: Context,
  private val mediaSession: MediaSessionCompat
) : MediaSessionConnector.CustomActionProvider {

  override fun onCustomAction(
    player: Player,
    action: String,
    extras: Bundle?
  ) {
    // Adds 30,000 ms: at 25,000 ms the target is 55,000 ms. The action string is not checked here.
    player.seekTo(player.currentPosition + 30 * 1000)
  }

  override fun getCustomAction(player: Player): PlaybackStateCompat.CustomAction? {
    val mediaType =
      mediaSession.controller?.metadata?.getString("metadata_key_media_type")

    // The same podcast check as the rewind action, so both buttons appear and disappear together.
    return if (MediaTypeUtils.isPodcast(mediaType)) {
      PlaybackStateCompat.CustomAction.Builder(
        "com.obvetix.radiolikemee.music.actions.ACTION_SEEK_FORWARD",
        context.resources.getString(R.string.seek_forward),
        R.drawable.ic_forward_30_black_36dp
      )
        .build()
    } else {
      null
    }
  }
}

/*
 * Offers a rewind custom action for podcast media only and jumps the player back ten seconds when
 * it is triggered. The action is rebuilt from the session metadata on each getCustomAction call,
 * and null hides it for other media.
 */
package app.media.session

import android.content.Context
import android.os.Bundle
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import de.regiocast.barbaradio.R

class SeekBackwardAction(
  private val context: Context,
  private val mediaSession: MediaSessionCompat
) : MediaSessionConnector.CustomActionProvider {

  override fun onCustomAction(
    player: Player,
    action: String,
    extras: Bundle?
  ) {
    // Subtracts 10,000 ms: at 25,000 ms the target is 15,000 ms. The action string is not checked
    // here.
    player.seekTo(player.currentPosition - 10 * 1000)
  }

  override fun getCustomAction(player: Player): PlaybackStateCompat.CustomAction? {
    val mediaType =
      mediaSession.controller?.metadata?.getString("metadata_key_media_type")

    // A missing or blank media type also counts as not a podcast, so no button is shown.
    return if (MediaTypeUtils.isPodcast(mediaType)) {
      PlaybackStateCompat.CustomAction.Builder(
        "com.obvetix.radiolikemee.music.actions.ACTION_SEEK_BACKWARD",
        context.resources.getString(R.string.seek_backward),
        R.drawable.ic_replay_10_black_36dp
      )
        .build()
    } else {
      null
    }
  }
}

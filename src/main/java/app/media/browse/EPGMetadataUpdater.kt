/*
 * Keeps the playing station's metadata in step with its EPG feed. Starting playback selects the
 * station on a websocket; that selection, and each later "update" message, triggers an EPG fetch.
 * The result's music entry becomes the subtitle and the entry list is stored as JSON, and the
 * metadata is published. Cover art is then loaded in the background and published again from the
 * same builder. Pausing or stopping closes the websocket, so no refreshes arrive until playback
 * starts again.
 */
package app.media.browse

import android.content.Context
import android.net.Uri
import android.support.v4.media.MediaMetadataCompat
import android.util.Log
import app.api.ApiClient2
import app.api2.StatusListener
import app.api2.WebSocketManager
import app.media.FileExistsTask
import app.podcast.model.ApiError
import com.bumptech.glide.Glide
import com.obvetix.regiocastapi.model.EPG
import com.obvetix.regiocastapi.model.EPGEntry
import com.obvetix.regiocastapi.model.EPGEntryXX
import com.example.android.uamp.media.library.IMediaMetadataUpdate
import com.example.android.uamp.media.library.SingleShotMetadataUpdater
import de.regiocast.barbaradio.R
import com.bumptech.glide.load.engine.DiskCacheStrategy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.bumptech.glide.request.RequestOptions
import java.util.concurrent.ExecutionException

/** This class updates the metadata with data that are in the EPG feed. */
class EPGMetadataUpdater(
    context: Context,
    private val mediaMetadataUpdate: IMediaMetadataUpdate
) : SingleShotMetadataUpdater() {

  /**
   * SupervisorJob keeps one failed art load from cancelling the other coroutines in this scope.
   */
  private val job = SupervisorJob()
  private val scope = CoroutineScope(Dispatchers.Main + job)
  /**
   * Any message containing "update" triggers a refresh. The refresh uses whatever metadata is
   * current at that moment, not the metadata from when playback started, and the context given to
   * the constructor.
   */
  private val webSocket = WebSocketManager("wss://metadata-feed.example/playlist/1/") {
    if (it.contains("update")) {
      refreshMetadata(context, mediaMetadataUpdate.getCurrentMetadata())
    }
  }

  override fun onPlayStarted(context: Context, metadata: MediaMetadataCompat) {
    connectAndUpdate(context, metadata)
  }

  private fun connectAndUpdate(context: Context, metadata: MediaMetadataCompat) {
    "onPlayOrBuffering: metadata.id=${metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)}, flowId=${
            metadata.getString(
                "metadata_key_flow_id"
            )
        }, epgId=${metadata.getString("metadata_key_epg_id")}"
    // Metadata without a flow id or EPG id cannot be mapped to a feed, so the station is not
    // selected at all.
    val flowId = metadata.getString("metadata_key_flow_id") ?: return
    val epgId = metadata.getString("metadata_key_epg_id") ?: return
    // The first fetch happens only when selectStation returns true. Otherwise data waits for the
    // socket's next update message.
    webSocket
        .selectStation(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID), flowId, epgId)
        .also {
          if (it) {
            refreshMetadata(context, metadata)
          }
        }
  }

  private fun refreshMetadata(context: Context, metadata: MediaMetadataCompat) {
    // The flag is stored as a string, and toBoolean treats only "true" (any case) as true. A
    // missing flag therefore lets the refresh go ahead.
    if(metadata.getString("metadata_key_is_ad_media")?.toBoolean() == true){
      // no epg request when ad
      return
    }
    val flowId = metadata.getString("metadata_key_flow_id") ?: return
    val epgId = metadata.getString("metadata_key_epg_id") ?: return
    fetchEpg(context, flowId, epgId, metadata)
  }

  private fun fetchEpg(
    context: Context,
    flowId: String,
    epgId: String,
    metadata: MediaMetadataCompat
  ) {
    // onStatus and onError do nothing, so a failed request leaves the published metadata as it
    // was.
    ApiClient2.getInstance(context)
        .fetchEpg(
            epgId,
            flowId,
            object : StatusListener<EPG> {
              override fun onStatus(type: String?) {
              }

              override fun onError(code: Int, message: String) {
              }

              override fun onResult(response: EPG, error: ApiError?) {
                val entries = extractEntries(response)
                val info = findMusicEntry(entries)
                val builder = MediaMetadataCompat.Builder(metadata)
                // The banner type is cleared on every EPG result, even when no music entry is
                // found.
                builder.putString("metadata_key_banner_type", null)
                if (info != null) {
                  builder.putString(
                    MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE,
                    "${info.artist} - ${info.title}"
                  )
                }
                if (entries != null) {
                  // The whole entry list travels inside the metadata as a JSON string, because the
                  // metadata bundle holds only simple values.
                  builder.putString("metadata_key_epg_list", GsonHolder.gson.toJson(entries))
                }
                // The text is published first so that the title does not wait for the image
                // download. loadArt later publishes again from this same builder, adding the
                // bitmap.
                mediaMetadataUpdate.setNewMetadata(builder.build())
                val coverArtUrl = info?.coverArtUrlL
                var artUri: String? = null
                // With a cover URL, the callback decides between that URI and the default art.
                // Without one, the default art URI is loaded by the let below.
                if (coverArtUrl != null) {
                  // the art is loaded once the loader delivers its uri
                  FileExistsTask { newArtUri ->
                    artUri = newArtUri ?: buildDefaultArtUri()
                    artUri?.let { loadArt(context, builder, it) }
                  }
                      .execute(coverArtUrl)
                } else {
                  artUri = buildDefaultArtUri()
                }
                artUri?.let { loadArt(context, builder, it) }
              }
            }
        )
  }

  /**
   * The caller's builder is changed in place, so the art update keeps the subtitle and EPG list
   * that were already set on it.
   */
  private fun loadArt(context: Context, builder: MediaMetadataCompat.Builder, uri: String) {
    scope.launch {
      // Glide's get() blocks until the image is ready, so it runs on the IO dispatcher rather than
      // the main one.
      withContext(Dispatchers.IO) {
        try {
          val coverBitmap =
            Glide
                .with(context)
                .applyDefaultRequestOptions(
                    RequestOptions().fallback(R.drawable.default_art).diskCacheStrategy(DiskCacheStrategy.DATA)
                )
                .asBitmap()
                .load(uri)
                .submit(144, 144)
                .get()
          builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, coverBitmap)
          builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, uri)
          mediaMetadataUpdate.setNewMetadata(builder.build())
        } catch (e: ExecutionException) {
          Log.e("StationDisplayMetadata", "error occurred: ${e.message}")
        }
      }
    }
  }

  private fun buildDefaultArtUri(): String =
    Uri.parse("android.resource://de.regiocast.barbaradio/" + R.drawable.default_art).toString()

  /**
   * Any missing level in the response nesting yields null instead of an exception.
   */
  private fun extractEntries(epg: EPG?) = epg?.result?.flowElements?.entry

  private fun findMusicEntry(entries: List<EPGEntry>?): EPGEntryXX? {
    // Only the first entry is inspected; an empty list or empty nested entry lists yield null.
    val entry = entries?.firstOrNull()
    return if (entry?.type == "music") {
      // The music item is two nesting levels below the first entry. The first element at each
      // level is taken.
      return entry.entry.firstOrNull()?.entry?.firstOrNull()
    } else {
      null
    }
  }

  override fun onStopped(context: Context, metadata: MediaMetadataCompat) {
    // Paused and stopped playback both disconnect. onPlayStarted reconnects through selectStation.
    webSocket.disconnect()
  }

  override fun onPaused(context: Context, metadata: MediaMetadataCompat) {
    webSocket.disconnect()
  }

  companion object
}

/*
 * Turns media-session prepare requests, by media ID or by search, into calls to the injected
 * playContent callback, and can put a pre-roll ad in front of the requested item.
 * onPrepareFromMediaId waits for musicSource, finds the item, and then either builds an album
 * playlist through buildPlaylist and preparePlaylist or asks the AdLoader for an ad. When an ad is
 * played, prepareAd sets adLoaded, and the STATE_ENDED callback later uses the stored itemToPlay
 * and seekToPosition to prepare the real playlist. The instance registers itself as a player
 * listener in init; after automatic track transitions it pauses unless autoplay was requested.
 */
package com.example.android.uamp.media

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.ResultReceiver
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log

import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector

import com.example.android.uamp.media.library.MusicSource
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.upstream.DataSource

/**
 * A class that implements the [MediaSessionConnector.PlaybackPreparer] interface
 * to prepare audio stream from Universal Media Player App.
 */
@Suppress("EXPERIMENTAL_API_USAGE")
class UampPlaybackPreparer(
    private val context: Context,
    private val musicSource: MusicSource,
    private val exoPlayer: Player,
    private val dataSourceFactory: DataSource.Factory,
    private val adLoader: AdLoader?,
    val playContent: (List<MediaMetadataCompat>, MediaMetadataCompat?, Boolean, Long) -> Unit,
    private val currentItems: ArrayList<MediaMetadataCompat>
) : MediaSessionConnector.PlaybackPreparer, Player.Listener {

    /**
     * These three fields carry state from onPrepareFromMediaId to onPlayerStateChanged, so the
     * requested item and start position can be played once an ad finishes.
     */
    private var adLoaded: Boolean = false
    private var itemToPlay: MediaMetadataCompat? = null
    private var seekToPosition = 0L

    /**
     * Variable to determine if the playback is coming from autoplay or a user selection
     */
    private var isAutoPlayEnabled: Boolean = false

    /**
     * Defines the actions that the app must support to perform playback.
     */
    override fun getSupportedPrepareActions(): Long = PlaybackStateCompat.ACTION_PREPARE_FROM_MEDIA_ID or
            PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID or
            PlaybackStateCompat.ACTION_PREPARE_FROM_SEARCH or
            PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH

    override fun onPrepareFromMediaId(mediaId: String, playWhenReady: Boolean, extras: Bundle?) {

        // With null extras or a missing key, the request counts as neither a favorite stream nor
        // autoplay.
        val isFavoriteStream = extras?.getBoolean("PlayerExtras.favorite_stream") ?: false

        this.isAutoPlayEnabled = extras?.getBoolean("PlayerExtras.auto_play_enabled") ?: false

        // Find the content being played.
        musicSource.whenReady {

            // Favorite lookups also require the media type "FAVOURITE_STREAM". If the first lookup
            // finds nothing, an item whose secondary id equals mediaId is used instead.
            val itemToPlay: MediaMetadataCompat? = (if (isFavoriteStream) {
                musicSource.find {
                    it.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == mediaId &&
                            it.getString("metadata_key_media_type") == "FAVOURITE_STREAM"
                }
            } else {
                musicSource.find {
                    it.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == mediaId
                }
            }) ?: musicSource.find {
                it.getString("metadata_key_secondary_id") == mediaId
            }

            this.itemToPlay = itemToPlay

            // Read inside whenReady, so the value stored for after-ad playback comes from the
            // latest request. It defaults to 0 when absent.
            seekToPosition = extras?.getLong("PlayerExtras.seek_to_position") ?: 0L

            if (itemToPlay == null) {
                Log.w("MediaSessionHelper", "Content not found: MediaID=$mediaId")
            } else {
                // The mode is null only when extras is null, which skips ads. A missing key gives
                // 2. Mode 0, or having no AdLoader, goes straight to the playlist.
                val adLoadingMode: Int? =
                    extras?.getInt("PlayerExtras.ad_loading_mode", 2)
                //Request ads load if an AdLoader is injected
                if (adLoader == null || adLoadingMode == null || adLoadingMode == 0) {
                    preparePlaylist(
                        metadata = itemToPlay,
                        seekPosition = seekToPosition,
                        sortTracks = !isFavoriteStream,
                        playWhenReady = playWhenReady

                    )
                } else {
                    adLoader.loadAd(
                        context,
                        itemToPlay,
                        adLoadingMode,
                        object : AdLoader.Callback {
                            override fun onAdLoaded(rollAd: MediaMetadataCompat?) {
                                // The ad path is taken only when the returned metadata has
                                // "metadata_key_is_ad_media" set to the string "true". Otherwise
                                // rollAd, if non-null, or else the found item is played directly
                                // as the playlist item.
                                val isAdCreated = rollAd != null &&
                                        rollAd.getString("metadata_key_is_ad_media")?.toBoolean() == true
                                if (rollAd != null && isAdCreated) {
                                    prepareAd(rollAd)
                                } else {
                                    preparePlaylist(
                                        metadata = rollAd ?: itemToPlay,
                                        seekPosition = seekToPosition, sortTracks = !isFavoriteStream,
                                        playWhenReady = playWhenReady
                                    )
                                }
                            }
                        }
                    )
                }
            }
        }
    }

    override fun onPrepareFromSearch(query: String, playWhenReady: Boolean, extras: Bundle?) {
        musicSource.whenReady {
            // An empty result list starts nothing and leaves the current playback alone.
            val metadataList = musicSource.search(query ?: "", extras ?: Bundle.EMPTY)
            if (metadataList.isNotEmpty()) {
                // No item is passed as the selected one, and the position is 0, so playContent
                // chooses where in the results to start.
                playContent(metadataList, null, playWhenReady, 0L)
            }
        }
    }

    private fun buildPlaylist(
        metadata: MediaMetadataCompat?,
        sortTracks: Boolean = true
    ): List<MediaMetadataCompat> {

        if (metadata == null) {
            return emptyList()
        }
        // Collects every item with the same album and media type as metadata. For example, track 3
        // of album A yields all items of album A of that type, ordered by track number when
        // sortTracks is true.
        val albumMediaList = musicSource.filter {

            it.getString(MediaMetadataCompat.METADATA_KEY_ALBUM) == metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM) &&
                    it.getString("metadata_key_media_type") == metadata.getString("metadata_key_media_type")
        }.toMutableList().apply {
            if (sortTracks) {
                sortBy { it.getLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER) }
            }
            // Swaps the first entry with a matching media ID for the passed metadata object, so
            // the exact object requested is the one played. If there is no match, the list is
            // returned unchanged.
            for (i in 0 until size) {
                if (get(i).getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) ==
                    metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                ) {
                    set(i, metadata)
                    break
                }
            }
        }
        return albumMediaList
    }

    private fun prepareAd(metadata: MediaMetadataCompat) {
        adLoaded = true
        // The ad is played alone, from position 0, with playWhenReady forced to true whatever the
        // request asked.
        playContent.invoke(listOf(metadata), null, true, 0L)
    }

    private fun preparePlaylist(
        metadata: MediaMetadataCompat?,
        seekPosition: Long,
        sortTracks: Boolean = true,
        playWhenReady: Boolean
    ) {
        val itemsToPlay: List<MediaMetadataCompat> =
            buildPlaylist(metadata, sortTracks = sortTracks)
        // Appends the built playlist to the caller-owned currentItems list before handing it to
        // playContent.
        currentItems.addAll(itemsToPlay)
        playContent.invoke(
            itemsToPlay,
            metadata,
            playWhenReady,
            seekPosition
        )
    }

    init {
        // Registration is needed so that STATE_ENDED and position-discontinuity events reach this
        // instance.
        exoPlayer.addListener(this)
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {

            // Not playing because playback ended
            Player.STATE_ENDED -> {
                // Only the end of an ad triggers this. adLoaded is cleared first, so the end of
                // the following playlist does not prepare it again.
                if (adLoaded) {  // Track ad playback ends.
                    adLoaded = false
                    itemToPlay?.run {
                        preparePlaylist(
                            this,
                            seekToPosition,
                            playWhenReady = playWhenReady
                        )
                    }
                }
            }
        }
    }

    override fun onPositionDiscontinuity(reason: Int) {

        if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
            // Don't change pause/play state when the stream is from autoplay (autoplay stream will play automatically)
            if (!isAutoPlayEnabled) {
                // An automatic move to the next item pauses playback unless the last media-ID
                // request set the autoplay flag.
                exoPlayer.playWhenReady = false
            }
        }
    }

    override fun onCommand(
        player: Player,
        command: String,
        extras: Bundle?,
        cb: ResultReceiver?
    ): Boolean {
        // No custom commands are handled here, so false is returned for every command.
        return false
    }

    override fun onPrepare(playWhenReady: Boolean) {}

    override fun onPrepareFromUri(uri: Uri, playWhenReady: Boolean, extras: Bundle?) {}

}

/*
 * Provides shared Glide image options and turns a track parsed from JSON into media-session
 * metadata. The builder extension writes each track field under both its raw key and its display
 * key, then returns the same builder so callers can chain build().
 */
package com.example.android.uamp.media.library

import android.support.v4.media.MediaMetadataCompat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import de.regiocast.barbaradio.R
import java.util.concurrent.TimeUnit

private const val NOTIFICATION_LARGE_ICON_SIZE = 144

/**
 * Requests with these options show default_art when the image model is null, and cache only the
 * decoded resource on disk, not the source data.
 */
@JvmField
val glideOptions: RequestOptions =
    RequestOptions()
        .fallback(R.drawable.default_art)
        .diskCacheStrategy(DiskCacheStrategy.RESOURCE) as RequestOptions

/**
 * Writes every key on each call, so reusing one builder for several tracks leaves no stale values;
 * the duration is converted from seconds to milliseconds, for example 215 becomes 215000.
 */
fun MediaMetadataCompat.Builder.from(jsonMusic: JsonMusic): MediaMetadataCompat.Builder {

    // Convert seconds to ms
    val duration = TimeUnit.SECONDS.toMillis(jsonMusic.duration)

    putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, jsonMusic.id)
    putString(MediaMetadataCompat.METADATA_KEY_TITLE, jsonMusic.title)
    putString(MediaMetadataCompat.METADATA_KEY_ARTIST, jsonMusic.artist)
    putString(MediaMetadataCompat.METADATA_KEY_ALBUM, jsonMusic.album)
    putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
    putString(MediaMetadataCompat.METADATA_KEY_GENRE, jsonMusic.genre)
    putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, jsonMusic.source)
    putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, jsonMusic.image)
    putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, jsonMusic.trackNumber)
    putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, jsonMusic.totalTrackCount)
    // A custom key outside the MediaMetadataCompat constants; every track gets the same fixed
    // value.
    putLong(
        "com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS",
        2
    )

    // The display keys repeat title, artist, album and image so that a UI reading only the display
    // fields shows the same text.
    putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, jsonMusic.title)
    putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, jsonMusic.artist)
    putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, jsonMusic.album)
    putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, jsonMusic.image)

    // Keep track of download status
    putLong(MediaMetadataCompat.METADATA_KEY_DOWNLOAD_STATUS, 0)

    // Returning the receiver allows Builder().from(track).build().
    return this
}

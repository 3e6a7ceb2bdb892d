/*
 * A callback contract through which the service reports started, buffering, paused and stopped
 * playback, each with a context and the current metadata, so an implementation can update what is
 * shown. Only the start also carries the playback state.
 */
package com.example.android.uamp.media.library

import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat

/** Told by the service of each playback state change of the current media. */
interface DisplayMetadataUpdater {
    fun onPlaybackStarted(context: Context, metadata: MediaMetadataCompat, state: PlaybackStateCompat)
    fun onPlaybackBuffering(context: Context, metadata: MediaMetadataCompat)
    fun onPlaybackPause(context: Context, metadata: MediaMetadataCompat)
    fun onPlaybackStopped(context: Context, metadata: MediaMetadataCompat)
}

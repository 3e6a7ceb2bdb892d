/*
 * Receives ExoPlayer's in-stream metadata together with the playing item, which may be null when
 * nothing is current.
 */
package com.example.android.uamp.media.library

import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import com.google.android.exoplayer2.metadata.Metadata

/** Told of the metadata carried inside the stream (ICY/ID3) while [current] plays. */
interface IStreamMetadata {
    fun onStreamMetadata(context: Context, current: MediaMetadataCompat?, metadata: Metadata)
}

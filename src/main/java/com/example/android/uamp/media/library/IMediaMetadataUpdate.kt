/*
 * A read and write handle on the session's current metadata, so updaters can read it and hand back
 * a replacement.
 */
package com.example.android.uamp.media.library

import android.support.v4.media.MediaMetadataCompat

/** Gives updaters the session's current metadata and lets them replace it (any thread). */
interface IMediaMetadataUpdate {
    fun getCurrentMetadata(): MediaMetadataCompat
    fun setNewMetadata(metadata: MediaMetadataCompat)
}

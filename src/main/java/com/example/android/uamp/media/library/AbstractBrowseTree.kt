/*
 * A single lookup that the browse service indexes by media id to list the children it returns.
 */
package com.example.android.uamp.media.library

import android.support.v4.media.MediaMetadataCompat

/** The browse hierarchy the service serves: the children of a media id, or null if unknown. */
interface AbstractBrowseTree {
    operator fun get(mediaId: String): List<MediaMetadataCompat>?
}

/*
 * Lets the media service ask an outside implementation for the notification's tap intent, built
 * from the playing item's metadata, and for its small icon.
 */
package com.example.android.uamp.media

import android.app.PendingIntent
import android.content.Context
import android.support.v4.media.MediaMetadataCompat

/** The media notification's tap target and small icon. */
interface NotificationContentProvider {

    fun createContentIntent(context: Context, metadata: MediaMetadataCompat): PendingIntent?

    /** Null falls back to the service's default icon. */
    fun getSmallIcon(): Int?
}

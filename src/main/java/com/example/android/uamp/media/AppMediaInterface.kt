/*
 * MusicService.onCreate calls each factory once and keeps the results for the life of the service;
 * the application object itself must implement this interface. The music source is created before
 * the objects that take it, the browse tree and the custom action providers.
 */
package com.example.android.uamp.media

import android.content.Context
import android.support.v4.media.session.MediaSessionCompat
import com.example.android.uamp.media.library.AbstractBrowseTree
import com.example.android.uamp.media.library.DisplayMetadataUpdater
import com.example.android.uamp.media.library.IMediaMetadataUpdate
import com.example.android.uamp.media.library.IStreamMetadata
import com.example.android.uamp.media.library.MusicSource
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector

/**
 * What the application supplies to [MusicService]: the catalogue, its browse tree and the
 * session's helpers. The service casts its Application to this interface.
 */
interface AppMediaInterface {

    /** Called with the package name of each client that connects to the service. */
    fun appConnectedToService(clientPackageName: String)

    /** The pre-roll ad loader, or null for no ads. */
    fun createAdLoader(): AdLoader?

    fun createBrowseTree(musicSource: MusicSource): AbstractBrowseTree

    /**
     * Each provider becomes one custom action of the media session, in list order.
     */
    fun createCustomActionProvider(
        mediaSession: MediaSessionCompat,
        musicSource: MusicSource
    ): List<MediaSessionConnector.CustomActionProvider>

    /**
     * The updaters get playback start, buffering, pause and stop from the service and may send
     * metadata back through metadataUpdate.
     */
    fun createDisplayMetadataUpdaterList(
        context: Context,
        metadataUpdate: IMediaMetadataUpdate
    ): List<DisplayMetadataUpdater>

    /** [onContentChanged] is called whenever the catalogue reloads. */
    fun createMusicSource(onContentChanged: () -> Unit): MusicSource

    /**
     * Supplies the notification's content intent and small icon; a null icon is replaced by the
     * platform play icon.
     */
    fun createNotificationContentProvider(): NotificationContentProvider

    /** Listeners of the in-stream metadata (ICY/ID3); null for none. */
    fun createStreamMetadataListener(
        context: Context,
        metadataUpdate: IMediaMetadataUpdate
    ): List<IStreamMetadata>?

    /** The Cast receiver application id; empty when casting is not offered. */
    fun getCastReceiverId(): String
}

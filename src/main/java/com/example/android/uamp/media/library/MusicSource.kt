package com.example.android.uamp.media.library

import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat

/**
 * Source of [MediaMetadataCompat] objects that can be iterated and searched.
 */
interface MusicSource : Iterable<MediaMetadataCompat> {

    /**
     * Method which will perform a given action after this [MusicSource] is ready to be used.
     *
     * @param performAction A lambda expression to be called with a boolean parameter when
     * the source is ready.
     */
    fun whenReady(performAction: (Boolean) -> Unit): Boolean

    /**
     * Performs a search on this source and returns a list of results.
     */
    fun search(query: String, extras: Bundle): List<MediaMetadataCompat>

    /**
     * The default body does nothing, so implementers override refresh only if they can reload
     * their content.
     */
    fun refresh(){

    }
}

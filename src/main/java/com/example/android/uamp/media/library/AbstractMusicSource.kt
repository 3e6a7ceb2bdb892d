/*
 * Keeps a catalogue's load state and lets callers put off work until loading ends, then searches
 * the items the source itself iterates. A final state fires the queued whenReady callbacks with
 * the outcome and clears them, all inside a lock on the listener list. Search first narrows by the
 * focus extras of a voice query. When that gives nothing, it falls back to a case-insensitive
 * match on title or artist.
 */
package com.example.android.uamp.media.library

import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.media.MediaMetadataCompat

/**
 * Load states in order: created, loading, loaded, failed; only the last two end the wait of
 * whenReady.
 */
const val STATE_CREATED = 1
const val STATE_INITIALIZING = 2
const val STATE_INITIALIZED = 3
const val STATE_ERROR = 4

/**
 * Base of the catalogues: holds the loading state and runs the [whenReady] actions once the
 * state becomes [STATE_INITIALIZED] (true) or [STATE_ERROR] (false).
 */
abstract class AbstractMusicSource : MusicSource {

    /**
     * Callbacks waiting for loading to finish; the list is also the lock that a final state change
     * takes.
     */
    private val onReadyListeners = mutableListOf<(Boolean) -> Unit>()

    @State
    var state: Int = STATE_CREATED
        set(value) {
            // Only a final state flushes the queue; any other value just stores the field.
            if (value == STATE_INITIALIZED || value == STATE_ERROR) {
                synchronized(onReadyListeners) {
                    field = value
                    // Reads the new state, so each listener gets true for loaded and false for
                    // failed.
                    onReadyListeners.forEach { listener -> listener(state == STATE_INITIALIZED) }
                    // Cleared so that a later final state does not call the same listeners again.
                    onReadyListeners.clear()
                }
            } else {
                field = value
            }
        }

    /** Runs [performAction] now if loading is over (returns true), else queues it (false). */
    override fun whenReady(performAction: (Boolean) -> Unit): Boolean =
        when (state) {
            // Still loading: the action is queued, and the false return tells the caller it has
            // not run yet.
            STATE_CREATED, STATE_INITIALIZING -> {
                onReadyListeners += performAction
                false
            }
            else -> {
                // Any state other than created or loading runs the action at once; only
                // STATE_ERROR passes false.
                performAction(state != STATE_ERROR)
                true
            }
        }

    /** Matches by the focus of a voice search (artist, album or genre), else by title/artist words. */
    override fun search(query: String, extras: Bundle): List<MediaMetadataCompat> {
        // An unknown or missing focus gives an empty list, which leads on to the text match below.
        val focusSearchResult = when (extras[MediaStore.EXTRA_MEDIA_FOCUS]) {
            MediaStore.Audio.Genres.ENTRY_CONTENT_TYPE -> {
                val genre = extras[MediaStore.EXTRA_MEDIA_GENRE]
                // Kotlin == on strings compares by equals; a missing extra is null and matches
                // only tracks with no genre.
                filter { it.getString(MediaMetadataCompat.METADATA_KEY_GENRE) == genre }
            }
            MediaStore.Audio.Artists.ENTRY_CONTENT_TYPE -> {
                val artist = extras[MediaStore.EXTRA_MEDIA_ARTIST]
                filter { it.getString(MediaMetadataCompat.METADATA_KEY_ARTIST) == artist }
            }
            MediaStore.Audio.Albums.ENTRY_CONTENT_TYPE -> {
                val album = extras[MediaStore.EXTRA_MEDIA_ALBUM]
                filter { it.getString(MediaMetadataCompat.METADATA_KEY_ALBUM) == album }
            }
            else -> emptyList()
        }
        // An empty focus result, from no focus or from no match, falls through to the free-text
        // query.
        if (focusSearchResult.isEmpty()) {
            return if (query.isNotBlank()) {
                // Case-insensitive substring match, with a null title or artist read as empty
                // text; e.g. query "bea" matches title "Beat It".
                filter {
                    (it.getString(MediaMetadataCompat.METADATA_KEY_TITLE) ?: "").contains(query, true) ||
                            (it.getString(MediaMetadataCompat.METADATA_KEY_ARTIST) ?: "").contains(query, true)
                }
            } else {
                // A blank query (e.g. "play music") plays the catalogue.
                toList()
            }
        }
        return focusSearchResult
    }
}

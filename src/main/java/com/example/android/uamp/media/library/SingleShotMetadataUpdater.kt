/*
 * Turns repeated playback callbacks into one start and one stop hook call per media item. The
 * class remembers the last started item. A start with a new media ID first reports the previous
 * item as stopped, then calls the start hook. Pause and stop clear the remembered item, so a later
 * start of the same item counts as new. Subclasses react by overriding the open hooks.
 */
package com.example.android.uamp.media.library

import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat

open class SingleShotMetadataUpdater : DisplayMetadataUpdater {

    companion object {
        private const val TAG = "SingleShotUpdater"
    }

    private var currentMetadata: MediaMetadataCompat? = null

    /**
     * The parameter shadows the field. The method returns true, hands the old item to the callback
     * and stores the new one only when the IDs differ or nothing is stored. If the incoming ID is
     * null, it returns false and changes nothing. Example: with "a" stored, "b" calls the callback
     * with "a", stores "b" and returns true; a second "b" returns false.
     */
    internal fun checkIfMediaChanged(
        currentMetadata: MediaMetadataCompat?,
        onOldMediaChanged: (MediaMetadataCompat) -> Unit
    ): Boolean{
        val currentId = currentMetadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
            ?: return false // Media id unknown => No change

        val oldId = this.currentMetadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)

        var changed = false
        if(oldId == null || oldId != currentId){
            // No former media id or media changed
            this.currentMetadata?.let { onOldMediaChanged(it) }
            this.currentMetadata = currentMetadata
            changed = true
        }
        return changed
    }

    internal fun onMediaStopped(){
        currentMetadata = null
    }

    open fun onPaused(
        context: Context,
        metadata: MediaMetadataCompat
    ){

    }

    override fun onPlaybackBuffering(context: Context, metadata: MediaMetadataCompat) {

    }
    /**
     * Pausing clears the remembered item without calling onStopped.
     */
    override fun onPlaybackPause(context: Context, metadata: MediaMetadataCompat) {
        onPaused(context, metadata)
        onMediaStopped()
    }
    open fun onPlayStarted(context: Context, metadata: MediaMetadataCompat){

    }
    open fun onPlayStarted(context: Context, metadata: MediaMetadataCompat, state: PlaybackStateCompat){

    }
    final override fun onPlaybackStarted(context: Context, metadata: MediaMetadataCompat, state: PlaybackStateCompat) {
        StringBuilder().apply {
            append("started: ")
            append(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
            append(" | ")
            append(metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE))
        }

        // This hook runs on every started callback, even for the same item; the two-argument hook
        // at the end runs only when the item changes.
        onPlayStarted(context, metadata, state)
        // The callback runs onPlaybackStopped, which clears the field and calls onStopped with the
        // old item. This happens before the new item is stored, so the new item is not wiped.
        if(!checkIfMediaChanged(metadata){ oldMetadata ->
                onPlaybackStopped(context, oldMetadata)
            }){
            return // No new song
        }
        onPlayStarted(context, metadata)
    }

    open fun onStopped(context: Context, metadata: MediaMetadataCompat){

    }
    final override fun onPlaybackStopped(context: Context, metadata: MediaMetadataCompat) {
        StringBuilder().apply {
            append("stopped: ")
            append(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
            append(" | ")
            append(metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE))
        }

        // The field is copied before it is cleared, so onStopped gets the stored item rather than
        // the argument, and is skipped when nothing was stored.
        val currentMetadata = currentMetadata
        onMediaStopped()
        currentMetadata?.let {
            onStopped(context, currentMetadata)
        }
    }
}

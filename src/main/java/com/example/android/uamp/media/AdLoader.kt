/*
 * MusicService hands this loader, taken from AppMediaInterface.createAdLoader, to its playback
 * preparer. The answer comes through Callback rather than a return value, so a loader may reply
 * later.
 */
package com.example.android.uamp.media

import android.content.Context
import android.support.v4.media.MediaMetadataCompat

/**
 * Loads a pre-roll ad for [media]. [position] is the ad loading mode of the play request
 * (PlayerExtras.ad_loading_mode). The callback gets the ad item, or the media itself / null when
 * no ad is to be played.
 */
interface AdLoader {

    fun loadAd(context: Context, media: MediaMetadataCompat, position: Int?, callback: Callback)

    interface Callback {
        fun onAdLoaded(rollAd: MediaMetadataCompat?)
    }
}

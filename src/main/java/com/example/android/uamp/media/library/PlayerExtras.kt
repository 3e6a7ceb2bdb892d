/*
 * Defines the Bundle keys and ad-loading modes for playback extras, plus a helper that packs the
 * given values into a Bundle.
 */
package com.example.android.uamp.media.library

import android.os.Bundle

class PlayerExtras {
    companion object{

        /**
         * The trailing comments name the Bundle type each key's value is stored as.
         */
        const val SEEK_TO_POSITION: String = "PlayerExtras.seek_to_position" // Long
        const val AD_LOADING_MODE: String = "PlayerExtras.ad_loading_mode" // Integer
        const val IS_FAVORITE_STREAM: String = "PlayerExtras.favorite_stream" // Boolean
        const val IS_AUTO_PLAY_ENABLED: String = "PlayerExtras.auto_play_enabled" // Boolean

        // Options for loading Ad
        const val AD_NONE: Int = 0x00
        const val AD_FULL: Int = 0x01
        const val AD_PARTIAL: Int = 0x02

        /**
         * Only non-null arguments are written, so readers can use containsKey to tell a missing
         * value from false or zero. The two Boolean parameters default to false, not null, so
         * their keys are present unless null is passed explicitly.
         */
        fun preparePlaybackExtras(
            seekToPosition: Long?,
            adLoadingMode: Int? = null,
            isFavoriteStream: Boolean? = false,
            isAutoPlayEnabled: Boolean? = false,
        ): Bundle{
            return Bundle().apply {
                seekToPosition?.let { putLong(SEEK_TO_POSITION, it) }
                adLoadingMode?.let { putInt(AD_LOADING_MODE, it) }
                isFavoriteStream?.let { putBoolean(IS_FAVORITE_STREAM, it) }
                isAutoPlayEnabled?.let { putBoolean(IS_AUTO_PLAY_ENABLED, it) }
            }
        }
    }
}

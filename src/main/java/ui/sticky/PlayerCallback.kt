package ui.sticky

import com.obvetix.radiolikemee.music.model.MediaItemData

/**
 * Player and list actions forwarded from the sticky UI to its host.
 */
interface PlayerCallback {
    fun onSearchQuery(query: String?)
    fun onFavorite()
    fun onPlayPause()
    fun onSkipNext()
    fun onSkipPrevious()
    fun onBackClick()
    fun onMediaItemClick(item: MediaItemData, fromFavorites: Boolean, fromHistory: Boolean)
    fun onMediaItemLongClick(item: MediaItemData)
    /**
     * Receives the new progress value as an Int.
     */
    fun onEpgItemClicked(nextProgress: Int)
}

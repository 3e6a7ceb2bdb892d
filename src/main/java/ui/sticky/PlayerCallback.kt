package ui.sticky

import com.obvetix.radiolikemee.music.model.MediaItemData

/**
 * Player and list actions forwarded from the sticky UI to its host.
 */
interface PlayerCallback {
    fun onSetAlarm(channelFlowId: String?)
    fun onFavorite()
    fun onContextMenuClick()
    fun onCoverChanged()
    fun onLoginRequired()
    fun onBackClick()
    fun onFavouriteChanged(item: MediaItemData, isFavourite: Boolean, isPodcast: Boolean)
    fun onSleepTimer(item: MediaItemData)
    /**
     * Receives the tapped EPG entry's position in the list below the header.
     */
    fun onEpgItemClicked(position: Int)
}

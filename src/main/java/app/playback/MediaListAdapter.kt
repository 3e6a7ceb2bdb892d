/*
 * Drives a RecyclerView whose first row is a header, whose last row is a footer placeholder, and
 * whose rows in between show EPG entries. The header is bound from the follow state, cover URL,
 * info text and now-playing title. setEpgList takes the first entry typed "music" as the current
 * song, sends its cover to the header and to the carousel state's setSubtitle, and keeps every
 * other entry as a row. Media items, selection and carousel scrolling are passed on to the
 * CarouselAdapter created with this adapter. The key returned by the EPG click callback, cleared
 * when playback starts, decides which row shows its pause icon.
 */
package app.playback

import android.content.Context
import android.support.v4.media.session.PlaybackStateCompat
import android.view.LayoutInflater
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageLoader
import com.obvetix.radiolikemee.music.model.MediaItemData
import com.obvetix.radiolikemee.ui.CustomLayoutManager
import com.obvetix.regiocastapi.model.EPGEntry
import de.regiocast.barbaradio.R
import ui.sticky.PlayerCallback
import androidx.core.widget.TextViewCompat
import util.DateFormatter

class MediaListAdapter(
    private val context: Context,
    private val viewModel: PlayerViewModel,
    private val layoutManager: CustomLayoutManager,
    private val mediaActionsListener: PlayerCallback,
    private val epgClickCallback: (String?, String) -> String?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the media items, current index and selection for the header carousel; the media
     * getters and setters below pass straight through to it.
     */
    private val mediaListState = CarouselAdapter(this, viewModel)
    /**
     * Rows 1 to size show these entries in order; the current music entry is never among them.
     */
    private val epgEntries: MutableList<EPGEntry> = ArrayList()
    /**
     * "Artist - title" of the now-playing song, or empty when there is none; shown in the header.
     */
    private var epgTitle: String? = null

    /**
     * Key returned by epgClickCallback; a row shows its pause icon only when its song URL equals
     * this key.
     */
    private var selectedSongKey: String? = null

    /**
     * Shown as the header's toolbar title with a star icon; setting it does not refresh the header
     * on its own.
     */
    var infoText: String? = null

    var isFollowed: Boolean = false
        set(value) {
            field = value
            notifyHeaderChanged()
        }

    var coverUrl: String? = null
        private set

    /**
     * Decides whether the view model's controls show and whether the header's favourite control is
     * enabled.
     */
    private var showFooterBanner: Boolean = false

    /**
     * The header background reads coverUrl, so it is stored before the listener is told the cover
     * changed.
     */
    private fun updateCoverUrl(url: String?) {
        coverUrl = url

        mediaListState.setSubtitle(url)
        mediaActionsListener.onCoverChanged()
    }

    /**
     * Rebinds every row, header and footer included, with a non-empty payload.
     */
    private fun notifyListChanged() {
        notifyItemRangeChanged(
            0, itemCount,
            PAYLOAD_LIST_UPDATE
        )
    }

    private fun notifyHeaderChanged() {
        // The payload rebinds the header in place, so its carousel is not replaced mid-scroll.
        notifyItemRangeChanged(0, 1, 1)
    }

    fun setMediaItems(mediaItems: List<MediaItemData>) {
        mediaListState.setItems(mediaItems)
    }


    /**
     * Example: for [news, music, talk] with 3 old rows, the music entry sets the cover and title,
     * epgEntries becomes [news, talk], and row 3 (2 + 1) is reported removed before every row is
     * rebound.
     */
    fun setEpgList(epgList: List<EPGEntry>) {
        // With no music entry the cover is kept unchanged and the title becomes empty.
        val currentEpg = epgList.find { it.type == "music" }
        val currentEpgX = currentEpg?.entry?.firstOrNull()
        val nowPlaying = currentEpgX?.entry?.firstOrNull()
        nowPlaying?.let {
            updateCoverUrl(it.coverArtUrlL)
        }

        this.epgTitle = if (nowPlaying != null) String.format(
            "%s - %s",
            nowPlaying.artist,
            nowPlaying.title
        ) else ""

        val oldSize = epgEntries.size
        epgEntries.clear()
        epgEntries.addAll(epgList)
        if (currentEpg != null) {
            // The current song lives in the header, so it is not kept as a row.
            epgEntries.remove(currentEpg)
        }

        // Rows added or removed are reported as such, above the footer; the header stays in place.
        if (epgEntries.size > oldSize) notifyItemRangeInserted(oldSize + 1, epgEntries.size - oldSize)
        if (epgEntries.size < oldSize) notifyItemRangeRemoved(epgEntries.size + 1, oldSize - epgEntries.size)
        notifyListChanged()
    }

    fun setSwipeEnabled(scrollEnabled: Boolean) {
        // The layout manager gets the negated flag, while the footer state uses the flag as given.
        layoutManager.setScrollEnabled(!scrollEnabled)
        updateFooterState(scrollEnabled)
    }

    fun updateFooterState(scrollEnabled: Boolean) {
        // The banner shows only when scrolling is off and the carousel's current media is not a
        // favourite.
        showFooterBanner = !scrollEnabled && !mediaListState.isFavourite()
        viewModel.setControlsVisible(showFooterBanner)
        notifyHeaderChanged()
    }

    val currentIndex: Int
        get() = mediaListState.getCurrentIndex()

    val currentMedia: MediaItemData?
        get() = mediaListState.getSelectedItem()

    fun setCurrentMedia(newMedia: MediaItemData) {
        mediaListState.setCurrentMedia(newMedia)
    }

    fun onEpgClicked(position: Int) {
        // Position counts EPG entries, not adapter rows; it must already exclude the header.
        // Entries with no nested entries are ignored.
        val entry2 = epgEntries[position].entry.firstOrNull()?.entry?.firstOrNull() ?: return

        // Blank or missing URLs do nothing; otherwise the callback gets the old key and the
        // clicked URL, its result becomes the new key, and all rows rebind so the pause icon
        // moves.
        if (!entry2.url.isNullOrBlank()) {
            selectedSongKey = epgClickCallback.invoke(selectedSongKey, entry2.url)
            notifyListChanged()
        }
    }

    fun onPlayerStateChanged(playerState: Int) {
        // Playing clears the selected song so no row keeps showing the pause icon.
        if (playerState == PlaybackStateCompat.STATE_PLAYING) {
            selectedSongKey = null
        }
        // Other states keep the key; all rows are rebound and the carousel refreshed in every
        // case.
        notifyListChanged()
        mediaListState.refresh()
    }

    fun onResume() {
        mediaListState.syncSelection()
    }

    override fun getItemViewType(position: Int): Int {
        // With no EPG entries there are two rows: 0 is the header and 1 the footer.
        return if (position == 0) {
            TYPE_HEADER
        } else if (position == itemCount - 1) {
            TYPE_FOOTER
        } else {
            TYPE_MEDIA_BANNER
        }
    }

    // EPG entries plus one header and one footer
    override fun getItemCount(): Int {
        return epgEntries.size + 2
    }

    fun setSearchQuery(query: String?) {
        // A null query leaves the carousel where it is.
        val queryId = query ?: return
        mediaListState.scrollToMedia(queryId)
    }

    fun indexOfStream(streamKey: String?): Int {
        return mediaListState.indexOf(streamKey)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_media_header, parent, false)
                MediaHeaderViewHolder(view, mediaListState, mediaActionsListener)
            }

            TYPE_MEDIA_BANNER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_media_content, parent, false)
                EpgItemViewHolder(view, mediaActionsListener)
            }

            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_media_footer, parent, false)
                PlaceholderViewHolder(view)
            }
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder, position)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>
    ) {
        // Both branches end in bindHolder, so a payload never narrows what is rebound.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            bindHolder(holder, position)
        }
    }

    private fun bindHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Footer holders are not bound; an EPG row at adapter position p shows entry p - 1.
        when (holder.itemViewType) {
            TYPE_HEADER -> bindHeader(holder as MediaHeaderViewHolder)
            TYPE_MEDIA_BANNER -> bindEpgItem(holder as EpgItemViewHolder, position - 1)
        }
    }

    private fun bindHeader(holder: MediaHeaderViewHolder) {
        val style = if (isFollowed)
            R.style.followBtnTextActive
        else
            R.style.followBtnTextInactive

        // An IllegalArgumentException from the loader is swallowed so the rest of the header still
        // binds.
        try {
            val resources = context.resources
            ImageLoader.get()
                .loadCover(context, holder.blurryBackground,
                    this.coverUrl,
                    resources.getInteger(R.integer.playerBlurRadius),
                    resources.getInteger(R.integer.playerBlurDownSample),
                    R.drawable.cover_fallback_big_blur_drawable,
                    0)
        } catch (ignored: IllegalArgumentException) {
        }
        // Without info text, the title and its star keep what an earlier bind set.
        this.infoText?.let {
            val title = holder.toolbarTitle
            title.text = it
            val icon = if (isFollowed)
                R.drawable.star_active_drawable
            else
                R.drawable.star_inactive_drawable
            title.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, icon, 0)
        }

        holder.streamInfoLayout.visibility = VISIBLE

        val resId = if (isFollowed)
            R.string.button_unfollow
        else R.string.button_follow
        holder.favoriteButton.setText(resId)
        TextViewCompat.setTextAppearance(holder.favoriteButton, style)
        holder.favoriteButton.isSelected = isFollowed
        this.epgTitle?.let {
            holder.streamTitle.text = it
        }
        // The favourite control is enabled only while the footer banner is shown.
        holder.setFavouriteEnabled(this.showFooterBanner)
    }

    private fun bindEpgItem(holder: EpgItemViewHolder, position: Int) {
        // An EPG entry without a nested entry holding a song is not bound.
        val epgItem = epgEntries[position]
        val songEntry = epgItem.entry.firstOrNull()?.entry?.firstOrNull() ?: return

        with(holder) {
            val artist = songEntry.artist
            artistText.visibility =
                if (artist.isNullOrBlank()) GONE else VISIBLE
            artistText.text = artist
            songText.text = songEntry.title
            timeText.text = DateFormatter.formatTime(epgItem.airtime)
            // A null key hides the pause icon on every row.
            pauseIcon.visibility =
                if (selectedSongKey != null && selectedSongKey == songEntry.url) VISIBLE else GONE

            // An IllegalArgumentException here is ignored; the text fields are already set by
            // then.
            try {
                val resources = itemView.context.resources
                ImageLoader.get().loadBlurOrPlaceholder(
                    context,
                    coverImage,
                    songEntry.coverArtUrlL,
                    false,
                    R.drawable.cover_fallback_small_drawable,
                    resources.getInteger(R.integer.epg_size_image))
            } catch (ignored: IllegalArgumentException) {
            }
        }
    }

    companion object {
        /**
         * Has the same value as TYPE_MEDIA_BANNER, but is used only as a notify payload.
         */
        private const val PAYLOAD_LIST_UPDATE = 1
        private const val TYPE_HEADER = 0
        private const val TYPE_MEDIA_BANNER = 1
        private const val TYPE_FOOTER = 2
    }
}

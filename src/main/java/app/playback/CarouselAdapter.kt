/*
 * Drives a horizontal station carousel. It keeps the media items, the selected index and the
 * current media, and shows each card's title, play or pause icon, or progress bar from the
 * selection and the view model's playback state. Selection always goes through scrollTo, which
 * calls select first: select updates the subtitle, the list adapter's info text and the EPG fetch,
 * and scrollTo then scrolls the attached RecyclerView. A tap on the card already selected plays or
 * pauses through the view model. State changes rebind every card with a payload, and all binding
 * runs in the payload overload of onBindViewHolder.
 */
package app.playback

import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.PlaybackStateCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.image.ImageLoader

import com.obvetix.radiolikemee.music.RadioMediaSource
import com.obvetix.radiolikemee.music.model.MediaItemData

import de.regiocast.barbaradio.R

import network.NetworkChecker

import visibility.VisibilityGroup

class CarouselAdapter(
    private val mediaContentAdapter: MediaListAdapter,
    private val playerFragmentViewModel: PlayerViewModel
) : RecyclerView.Adapter<CarouselAdapter.CarouselViewHolder>() {

    class CarouselViewHolder(view: View, private val carouselAdapter: CarouselAdapter) :
        RecyclerView.ViewHolder(view) {

        val pauseIcon: ImageView = view.findViewById(R.id.imagePause)
        val playIcon: ImageView = view.findViewById(R.id.imagePlay)
        val cover: ImageView = view.findViewById(R.id.cover)
        val title: TextView = view.findViewById(R.id.station_name)
        val progressBar: ProgressBar = view.findViewById(R.id.progressBar)
        /**
         * Each bind path hands one of these four views to showOnly.
         */
        val visibilityGroup = VisibilityGroup(listOf(pauseIcon, playIcon, progressBar, title))

        init {
            // Clips the cover image to the view's outline, such as a rounded background shape.
            cover.clipToOutline = true
            view.setOnClickListener { onItemClicked(it) }
        }

        private fun onItemClicked(view: View) {
            // Selecting a different item selects it and scrolls the carousel to it; a tap on the
            // item already selected toggles playback.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            // The check above skips taps while the holder has no adapter position, such as during
            // a data set change, so items is only indexed with a valid position.
            val data = carouselAdapter.items[adapterPosition]
            if (adapterPosition != carouselAdapter.selectedIndex) {
                carouselAdapter.scrollTo(adapterPosition)
            } else {
                carouselAdapter.playMedia(data)
            }
        }
    }

    /**
     * The adapter's own list; setItems copies the given items into it rather than keeping the
     * caller's list.
     */
    private val items = mutableListOf<MediaItemData>()
    private var rvCarousel: RecyclerView? = null
    private var currentMedia: MediaItemData? = null
    /**
     * Only passed to updateFooterState in setCurrentMedia; card icons come from the view model's
     * position state instead.
     */
    private var playing = false
    /**
     * Read only for the selected card; select resets it to that item's coverUrl and setSubtitle
     * overrides it.
     */
    private var subtitle: String? = null
    /**
     * -1 means nothing is selected; any other value is an index into items.
     */
    private var selectedIndex = -1

    fun setItems(carouselItems: List<MediaItemData>) {
        items.clear()
        items.addAll(carouselItems)
        // An index past the new end would make getSelectedItem and isFavourite index out of range,
        // so it is cleared; an index still in range is kept even if it now names a different item.
        if (selectedIndex >= items.size) selectedIndex = -1
        notifyDataSetChanged()
    }

    fun setSubtitle(newSubtitle: String?) {
        subtitle = newSubtitle
        // Every card is rebound though only the selected one reads the field; the payload value is
        // never read, it only routes the bind to the payload overload.
        notifyItemRangeChanged(0, itemCount, 1)
    }

    fun scrollToMedia(mediaId: String) {
        // An unknown id gives -1, which scrollTo ignores.
        scrollTo(indexOf(mediaId))
    }

    fun setPlaying(isPlaying: Boolean) {
        playing = isPlaying
        // Cards are not rebound here.
        mediaContentAdapter.setSwipeEnabled(isPlaying)
    }

    /**
     * Linear scan returning the first match, or -1 for a null id, an empty list or no match; ids
     * a, b, b searched for b give 1.
     */
    fun indexOf(mediaId: String?): Int {
        if (mediaId != null && !items.isEmpty()) {
            var i = 0
            items.forEach {
                if (mediaId == it.mediaId) return i
                i++
            }
        }
        return -1
    }

    fun getCurrentIndex() = selectedIndex

    private fun scrollTo(position: Int) {
        if (position != -1) {
            // A card already in place does not scroll, so it is selected here too, not only when
            // a scroll settles.
            select(position)
            // Before the adapter is attached rvCarousel is null, so only the selection changes.
            rvCarousel?.let {
                // An invisible carousel takes the jump-then-reveal path below; a visible one just
                // animates.
                if (it.visibility == View.INVISIBLE) {
                    smoothScrollTo(it, position)
                } else {
                    it.smoothScrollToPosition(position)
                }
            }
        }
    }

    private fun smoothScrollTo(view: RecyclerView, position: Int) {
        // Jumps to a neighbouring card so the smooth scroll covers one card: position 0 starts
        // from 1, position 5 from 4.
        view.scrollToPosition(if (position == 0) position + 1 else position - 1)
        view.smoothScrollToPosition(position)
        // The carousel is made visible 800 ms later on the main thread, after the short scroll has
        // had time to run.
        mainHandler.postDelayed({ showView(view) }, 800)
    }

    private fun showView(view: RecyclerView) {
        view.visibility = View.VISIBLE
    }

    /**
     * Elvis binds tighter than &&, so -1 is checked before indexing and a missing elementInfo or
     * flag gives false.
     */
    fun isFavourite() = selectedIndex != -1 && items[selectedIndex].elementInfo?.isDefaultFavorite ?: false

    fun getSelectedItem() = if (selectedIndex == -1) null else items[selectedIndex]

    fun setCurrentMedia(newMedia: MediaItemData) {
        currentMedia = newMedia
        // The footer gets the last value passed to setPlaying.
        mediaContentAdapter.updateFooterState(playing)
        notifyItemRangeChanged(0, itemCount, 1)
    }

    fun refresh() {
        notifyItemRangeChanged(0, itemCount, 1)
    }

    fun syncSelection() {
        val media = currentMedia
        // With no current media, or one not in items, i is -1; if something is selected, scrollTo
        // then ignores -1 and the selection stays.
        val i = if (media == null) -1 else indexOf(media.mediaId)
        // Scrolls only when the playing media differs from the selection; scrollTo selects it and
        // the scroll listener follows where the scroll settles.
        if (i != selectedIndex) {
            scrollTo(i)
        }
    }

    /**
     * The selected card uses the subtitle field, others their own coverUrl; bindItem hands the
     * result to the image loader.
     */
    private fun resolveSubtitle(selected: Boolean, data: MediaItemData) =
        if (selected) subtitle else data.elementInfo?.coverUrl

    private fun playMedia(data: MediaItemData) {
        val mediaId = data.mediaId
        val state = playerFragmentViewModel.positionState.value
        val isFavourite = RadioMediaSource.MediaType.valueOf(data.mediaType.toString()) == RadioMediaSource.MediaType.FAVOURITE_STREAM
        if (mediaId == playerFragmentViewModel.getPlayableMediaId()) {
            if (playerFragmentViewModel.isCurrentPodcast()) {
                // A podcast that is already the playable media is neither paused nor restarted
                // from the carousel.
                return
            }
            // With no position state known, a tap on the current media does nothing.
            state?.let {
                when (it.stateCode) {
                    // Playing and buffering are the states bindItem shows as pause icon and
                    // progress bar, so tapping in them pauses instead of restarting.
                    PlaybackStateCompat.STATE_PLAYING, PlaybackStateCompat.STATE_BUFFERING -> playerFragmentViewModel.pauseIfPlaying()
                    else -> startPlayback(mediaId, isFavourite)
                }
            }
        } else {
            startPlayback(mediaId, isFavourite)
        }
    }

    private fun startPlayback(mediaId: String, isFavourite: Boolean) {
        playerFragmentViewModel.playMedia(mediaId, 2, isFavourite)
    }

    private fun isCurrent(data: MediaItemData) = playerFragmentViewModel.getPlayableMediaId() == data.mediaId

    private fun bindProgress(holder: CarouselViewHolder) {
        holder.visibilityGroup.showOnly(holder.progressBar)
    }

    private fun bindTitle(holder: CarouselViewHolder) {
        // Offline, null is passed instead of the title.
        holder.visibilityGroup.showOnly(if (NetworkChecker.isOnline()) holder.title else null)
    }

    private fun bindPauseIcon(holder: CarouselViewHolder) {
        holder.visibilityGroup.showOnly(holder.pauseIcon)
    }

    private fun bindPlayIcon(holder: CarouselViewHolder) {
        holder.visibilityGroup.showOnly(holder.playIcon)
    }

    private fun bindItem(data: MediaItemData, position: Int, holder: CarouselViewHolder) {
        val ctx = holder.itemView.context
        val isSelected = selectedIndex == position
        // This local shadows the subtitle field.
        val subtitle = resolveSubtitle(isSelected, data)
        val isActive = isCurrent(data)
        var showProgress = false
        var showPause = false

        if (isActive) {
            val state = playerFragmentViewModel.positionState.value
            // Buffering shows the progress bar, playing the pause icon.
            showProgress = state?.stateCode == PlaybackStateCompat.STATE_BUFFERING
            showPause = state?.stateCode == PlaybackStateCompat.STATE_PLAYING
        }

        when {
            // A selected card shows progress when buffering, pause when playing, else play; an
            // unselected card shows pause only if it is the current media and playing, otherwise
            // the title, so an unselected buffering station shows its title.
            isSelected && showProgress -> bindProgress(holder)
            isSelected && showPause -> bindPauseIcon(holder)
            isSelected -> bindPlayIcon(holder)
            showPause -> bindPauseIcon(holder)
            else -> bindTitle(holder)
        }

        // An IllegalArgumentException from the loader is swallowed; the content description is
        // then left as it was.
        try {
            val imageLoader = ImageLoader.get()
            imageLoader.loadBlurOrPlaceholder(
                ctx, holder.cover, subtitle, false, R.drawable.cover_fallback_big_drawable,
                holder.itemView.context.resources.getDimension(R.dimen.station_cover_width).toInt()
            )
            holder.cover.contentDescription = data.mediaTitle
        } catch (e: IllegalArgumentException) {
        }
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarouselViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_station, parent, false)
        return CarouselViewHolder(view, this)
    }

    override fun onBindViewHolder(holder: CarouselViewHolder, position: Int) {
        // Binding is done in the overload with payloads.
    }

    override fun onBindViewHolder(holder: CarouselViewHolder, position: Int, payloads: MutableList<Any>) {
        val data = items[position]
        // The title text is set on every bind, even when another indicator is shown, so it is
        // ready when bindTitle shows it.
        holder.title.text = data.mediaTitle
        bindItem(data, position, holder)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Kept so scrollTo can drive the carousel; until this runs nothing scrolls.
        rvCarousel = recyclerView
    }

    fun select(index: Int) {
        // Re-selecting the same index skips the rebind and EPG fetch; any other index must lie in
        // 0 until items.size.
        if (selectedIndex == index) return
        selectedIndex = index
        val data = items[index]
        val title = data.mediaTitle
        val info = data.elementInfo
        // This discards a value from setSubtitle, and is set before the rebind below so the
        // selected card uses it.
        subtitle = info?.coverUrl
        mediaContentAdapter.infoText = title

        notifyItemRangeChanged(0, itemCount, 1)

        // Each change of selection fetches the EPG for the newly selected item.
        playerFragmentViewModel.fetchEpgFor(items[index])
    }

    companion object {
        /**
         * One main-looper handler serves every adapter instance for the delayed reveal.
         */
        private val mainHandler = Handler(Looper.getMainLooper())
    }
}

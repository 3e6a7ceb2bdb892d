/*
 * Sets up the player header: a horizontal station carousel with a centre-zoom layout manager, side
 * padding and a linear snap helper, plus the blurred background's bottom fade. A
 * CarouselScrollListener gets the same snap helper, layout manager and adapter, so scroll handling
 * and snapping share one layout manager. Back, context menu and favourite clicks all go through
 * one listener that dispatches by view id to the PlayerCallback. The favourite button only
 * receives that listener when setFavouriteEnabled(true) is called.
 */
package app.playback

import android.content.Context
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import androidx.recyclerview.widget.LinearSnapHelper

import com.obvetix.radiolikemee.commons.CenterZoomLayoutManager
import com.obvetix.radiolikemee.ui.views.FadingImageView
import com.obvetix.ui_controls.controls.fonts.CustomButton
import com.obvetix.ui_controls.controls.fonts.CustomTextView

import de.regiocast.barbaradio.R

import ui.sticky.PlayerCallback

class MediaHeaderViewHolder(
    view: View,
    carouselAdapter: CarouselAdapter,
    private val mediaActionsListener: PlayerCallback
) : RecyclerView.ViewHolder(view) {

    /**
     * Inside blurryBackground.apply a bare context would mean the image view's own, so this field
     * is reached through a qualified this.
     */
    private val context: Context = view.context
    private val carousel: RecyclerView = view.findViewById(R.id.rvCarousel)
    val blurryBackground: FadingImageView = view.findViewById(R.id.ivBlurryBackground)
    val toolbarTitle: CustomTextView = view.findViewById(R.id.tvRadioToolbarTitle)
    private val backButton: ImageView = view.findViewById(R.id.ivBack)
    private val contextMenuButton: ImageView = view.findViewById(R.id.ivContextMenu)
    val streamInfoLayout: ConstraintLayout = view.findViewById(R.id.clStreamInfo)
    val streamTitle: CustomTextView = view.findViewById(R.id.tvStreamMediaTitle)
    val favoriteButton: CustomButton = view.findViewById(R.id.buttonStreamFavorite)

    /**
     * Shared by all clickable controls; onControlClicked tells them apart by id.
     */
    private val clickListener: View.OnClickListener =
        View.OnClickListener { view -> onControlClicked(view) }

    init {
        val cl = CenterZoomLayoutManager(view.context, RecyclerView.HORIZONTAL, false, true)
        carousel.apply {
            layoutManager = cl
            adapter = carouselAdapter
            // Padding of half the width minus half a card lets the first and last station snap to
            // the centre, as on the minute wheel.
            val padding = (resources.displayMetrics.widthPixels - resources.getDimensionPixelSize(R.dimen.station_cover_width)) / 2
            setPadding(padding, 0, padding, 0)
            // Adapter changes then do not make the carousel measure its own size again.
            setHasFixedSize(true)
        }
        blurryBackground.apply {
            setFadeDirection(FadingImageView.FadeDirection.BOTTOM)
            setEdgeLength(this@MediaHeaderViewHolder.context.resources.getInteger(R.integer.playerBlurFadeEdgeLength))
        }

        backButton.setOnClickListener(clickListener)
        contextMenuButton.setOnClickListener(clickListener)

        val snapHelper: SnapHelper = LinearSnapHelper().apply {
            attachToRecyclerView(carousel)
        }
        // Reuses the snap helper and layout manager built above, so the listener sees the same
        // snapping and layout as the carousel.
        carousel.addOnScrollListener(CarouselScrollListener(snapHelper, cl, carouselAdapter))
    }

    private fun onControlClicked(view: View?) {
        // A null view or an id not listed here is ignored.
        when (view?.id) {
            R.id.buttonStreamFavorite -> mediaActionsListener.onFavorite()
            // The back button goes back through the callback rather than navigating itself.
            R.id.ivBack -> mediaActionsListener.onBackClick()
            R.id.ivContextMenu -> mediaActionsListener.onContextMenuClick()
        }
    }

    fun setFavouriteEnabled(enabled: Boolean) {
        // A disabled button is dimmed to 30% and loses its click listener, so it neither looks nor
        // acts active.
        val buttonAlpha = if (enabled) 1.0f else 0.3f
        val listener = if (enabled) clickListener else null
        favoriteButton.apply {
            isEnabled = enabled
            alpha = buttonAlpha
            setOnClickListener(listener)
        }
    }
}

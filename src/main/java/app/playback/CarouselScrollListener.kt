/*
 * Snaps the carousel selection to the adapter once scrolling stops, and marks playback as active
 * while any scroll is in progress.
 */
package app.playback

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

class CarouselScrollListener(
    private val snapHelper: SnapHelper,
    private val layoutManager: RecyclerView.LayoutManager,
    private val carouselAdapter: CarouselAdapter
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // When there is no snapped view the method returns here, so setPlaying(false) is
            // skipped for that idle event.
            val view = this.snapHelper.findSnapView(this.layoutManager) ?: return
            this.carouselAdapter.select(
                index = this.layoutManager.getPosition(view)
            )
        }

        this.carouselAdapter.setPlaying(newState != RecyclerView.SCROLL_STATE_IDLE)
    }

}

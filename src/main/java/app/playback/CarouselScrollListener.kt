package app.playback

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.o_2

class CarouselScrollListener(
    private val snapHelper: o_2,
    private val layoutManager: RecyclerView.LayoutManager,
    private val carouselAdapter: CarouselAdapter
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)

        // Only once scrolling settles is the snapped view found and its position selected; with no
        // snapped view nothing is selected.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            val view = this.snapHelper.h(this.layoutManager) ?: return
            this.carouselAdapter.select(
                position = this.layoutManager.n0(view)
            )
        }

        // Runs on every state change: playing is set while scrolling and cleared at idle.
        this.carouselAdapter.setPlaying(newState != RecyclerView.SCROLL_STATE_IDLE)
    }

}

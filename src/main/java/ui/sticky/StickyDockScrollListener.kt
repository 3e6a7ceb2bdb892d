/*
 * Turns the summed vertical scroll distance into show/hide signals for a dock and a sticky header.
 * The callback is called only when a visibility actually changes. After arm(), returning near the
 * top sends one scroll reset.
 */
package ui.sticky

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class StickyDockScrollListener(
    private val stickyDockScrollListener: StickyDockCallback,
    hasMediaItem: Boolean,
    density: Float
) : RecyclerView.OnScrollListener() {

    /**
     * Sum of every dy value, so it assumes scrolling starts at the top; reset() sets it back to
     * zero.
     */
    private var scrollOffset = 0
    
    private val stickyThresholdPx = DOCK_HEIGHT_DP * density
    /**
     * At density 2 the sticky threshold is 330 px, and the dock threshold is 450 px with a media
     * item or 390 px without, so the sticky header appears before the dock.
     */
    private val dockThresholdPx = (if (hasMediaItem) DOCK_LOADED_HEIGHT_DP else DOCK_NO_TRACK_HEIGHT_DP) * density
    
    private var lastDockVisibility = View.GONE
    private var currentDockVisibility = View.GONE
    private var lastStickyVisibility = View.GONE
    private var currentStickyVisibility = View.GONE
    private var armed = false

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        scrollOffset += dy

        val showDock = scrollOffset >= dockThresholdPx
        val showSticky = scrollOffset >= stickyThresholdPx

        val newDockVisibility = if (showDock) View.VISIBLE else View.GONE
        lastDockVisibility = currentDockVisibility
        currentDockVisibility = newDockVisibility
        val newStickyVisibility = if (showSticky) View.VISIBLE else View.GONE
        lastStickyVisibility = currentStickyVisibility
        currentStickyVisibility = newStickyVisibility

        if (lastDockVisibility != currentDockVisibility) {
            stickyDockScrollListener.setDockVisible(showDock)
        }
        if (lastStickyVisibility != currentStickyVisibility) {
            // setDockVisible runs first, so isDockShown is asked after any dock change has been
            // reported.
            stickyDockScrollListener.updateStickyState(showSticky, stickyDockScrollListener.isDockShown())
        }
        // Reset only once armed and scrolled back near the top.
        if (!showSticky && armed && scrollOffset < SCROLL_RESET_THRESHOLD) {
            // Cleared before the callback, so one arm() gives at most one reset.
            armed = false
            stickyDockScrollListener.onScrollReset()
        }
    }

    fun arm() { armed = true }

    /**
     * Leaves armed unchanged and tells the callback to hide both, whatever the previous state.
     */
    fun reset() {
        scrollOffset = 0
        lastDockVisibility = View.GONE
        currentDockVisibility = View.GONE
        lastStickyVisibility = View.GONE
        currentStickyVisibility = View.GONE
        stickyDockScrollListener.setDockVisible(false)
        stickyDockScrollListener.updateStickyState(false, false)
    }

    companion object {
        private const val DOCK_HEIGHT_DP = 165
        private const val DOCK_LOADED_HEIGHT_DP = 225
        private const val DOCK_NO_TRACK_HEIGHT_DP = 195
        private const val SCROLL_RESET_THRESHOLD = 20
    }
}

/*
 * Receives dock and sticky-header visibility changes driven by list scrolling.
 */
package ui.sticky

interface StickyDockCallback {
    fun setDockVisible(visible: Boolean)
    fun updateStickyState(showSticky: Boolean, showDock: Boolean)
    fun isDockShown(): Boolean
    fun onScrollReset()
}

/*
 * Rescales every visible child after each layout pass and after each scroll along the list's own
 * axis. Scale falls linearly from 1 at the centre to 0.85 at 90% of the half-size and stays at
 * 0.85 beyond that. With fade, alpha falls in the same way from 1 to 0.5.
 */
package com.obvetix.radiolikemee.commons

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.min

/**
 * A LinearLayoutManager that shrinks the children by their distance from the centre (the wheel
 * and carousel look); with [fade] they also fade out towards the edges.
 */
class CenterZoomLayoutManager(
    context: Context,
    orientation: Int,
    reverseLayout: Boolean,
    private val fade: Boolean
) : LinearLayoutManager(context, orientation, reverseLayout) {

    /**
     * Largest shrink: the farthest children end at scale 1 − 0.15 = 0.85.
     */
    private val shrinkAmount = 0.15f
    /**
     * Fraction of the half-width or half-height over which the shrink ramps up.
     */
    private val shrinkDistance = 0.9f

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        super.onLayoutChildren(recycler, state)
        zoomChildren()
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
        // Only a scroll along the orientation moves children, so only then are they rescaled.
        if (orientation == HORIZONTAL) zoomChildren()
        return scrolled
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val scrolled = super.scrollVerticallyBy(dy, recycler, state)
        if (orientation == VERTICAL) zoomChildren()
        return scrolled
    }

    private fun zoomChildren() {
        val horizontal = orientation == HORIZONTAL
        // Centre of the layout in pixels along the scroll axis.
        val mid = (if (horizontal) width else height) / 2f
        val d1 = shrinkDistance * mid
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            val childMid = if (horizontal) {
                (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f
            } else {
                (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f
            }
            // Capping the distance at d1 keeps scale at 0.85 or above. E.g. width 1000: mid 500,
            // d1 450; a child centred at 275 has d 225, scale 1 − 0.15·0.5 = 0.925 and alpha 0.75.
            val d = min(d1, abs(mid - childMid))
            val scale = 1f - shrinkAmount * d / d1
            child.scaleX = scale
            child.scaleY = scale
            if (fade) child.alpha = 1f - 0.5f * d / d1
        }
    }
}

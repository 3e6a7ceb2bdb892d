/*
 * Uses View's built-in fading edges to fade a single chosen edge: setFadeDirection enables the
 * matching axis, and the strength overrides return 1 only for that edge.
 */
package com.obvetix.radiolikemee.ui.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** An ImageView whose image fades out over [setEdgeLength] pixels at one edge. */
class FadingImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    enum class FadeDirection { LEFT, TOP, RIGHT, BOTTOM }

    /**
     * Null until setFadeDirection is called, so by default every edge strength is 0 and nothing
     * fades.
     */
    private var fadeDirection: FadeDirection? = null

    fun setFadeDirection(direction: FadeDirection) {
        fadeDirection = direction
        val vertical = direction == FadeDirection.TOP || direction == FadeDirection.BOTTOM
        isVerticalFadingEdgeEnabled = vertical
        isHorizontalFadingEdgeEnabled = !vertical
        invalidate()
    }

    fun setEdgeLength(length: Int) {
        setFadingEdgeLength(length)
        invalidate()
    }

    /**
     * An enabled axis fades at both ends, so the opposite edge on that axis is switched off by
     * returning 0.
     */
    private fun strength(direction: FadeDirection) = if (fadeDirection == direction) 1f else 0f

    override fun getLeftFadingEdgeStrength() = strength(FadeDirection.LEFT)
    override fun getTopFadingEdgeStrength() = strength(FadeDirection.TOP)
    override fun getRightFadingEdgeStrength() = strength(FadeDirection.RIGHT)
    override fun getBottomFadingEdgeStrength() = strength(FadeDirection.BOTTOM)
}

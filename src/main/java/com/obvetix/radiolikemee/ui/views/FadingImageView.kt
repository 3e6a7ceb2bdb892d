package com.obvetix.radiolikemee.ui.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** An image whose chosen edge fades out (the view's fading edge), over edgeLength pixels. */
class FadingImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    enum class FadeDirection { TOP, BOTTOM, LEFT, RIGHT }

    private var fadeDirection = FadeDirection.BOTTOM

    fun setFadeDirection(direction: FadeDirection) {
        fadeDirection = direction
        isVerticalFadingEdgeEnabled = direction == FadeDirection.TOP || direction == FadeDirection.BOTTOM
        isHorizontalFadingEdgeEnabled = !isVerticalFadingEdgeEnabled
        invalidate()
    }

    fun setEdgeLength(length: Int) {
        setFadingEdgeLength(length)
        invalidate()
    }

    override fun getTopFadingEdgeStrength() = if (fadeDirection == FadeDirection.TOP) 1f else 0f
    override fun getBottomFadingEdgeStrength() = if (fadeDirection == FadeDirection.BOTTOM) 1f else 0f
    override fun getLeftFadingEdgeStrength() = if (fadeDirection == FadeDirection.LEFT) 1f else 0f
    override fun getRightFadingEdgeStrength() = if (fadeDirection == FadeDirection.RIGHT) 1f else 0f
}

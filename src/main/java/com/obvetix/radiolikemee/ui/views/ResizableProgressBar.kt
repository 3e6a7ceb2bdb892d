/*
 * Resizes the progress drawable to the area inside the padding whenever the view changes size.
 */
package com.obvetix.radiolikemee.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** A horizontal ProgressBar whose bar drawable always fills the view's current size. */
class ResizableProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.progressBarStyleHorizontal
) : ProgressBar(context, attrs, defStyleAttr) {

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Example: 200 x 20 with 8 px left and right padding gives bounds from 0,0 to 184,20;
        // without a drawable nothing changes.
        progressDrawable?.setBounds(0, 0, w - paddingLeft - paddingRight, h - paddingTop - paddingBottom)
    }
}

package com.obvetix.radiolikemee.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** Horizontal progress bar of a playing audio tile (max and progress set by the home list). */
class ResizableProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.progressBarStyleHorizontal
) : ProgressBar(context, attrs, defStyleAttr)

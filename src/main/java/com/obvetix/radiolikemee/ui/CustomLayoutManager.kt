package com.obvetix.radiolikemee.ui

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

class CustomLayoutManager constructor(
    context: Context,
    orientation: Int,
    reverseLayout: Boolean
) : LinearLayoutManager(context, orientation, reverseLayout) {
    /**
     * When false, the overridden canScrollVertically() reports false whatever the superclass would return;
     * setScrollEnabled toggles this at any time.
     */
    private var scrollEnabled = true

    fun setScrollEnabled(flag: Boolean) {
        scrollEnabled = flag
    }

    override fun canScrollVertically(): Boolean {
        return scrollEnabled && super.canScrollVertically()
    }

    override fun supportsPredictiveItemAnimations(): Boolean = false
}

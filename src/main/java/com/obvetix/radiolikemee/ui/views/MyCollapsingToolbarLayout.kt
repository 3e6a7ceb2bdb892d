/*
 * Extends the collapsing toolbar so registered listeners learn when its scrims are shown or
 * hidden. setScrimsShown forwards to the superclass, then notifies listeners only when the state
 * actually changes.
 */
package com.obvetix.radiolikemee.ui.views

import android.content.Context
import android.util.AttributeSet

import com.google.android.material.appbar.CollapsingToolbarLayout

class MyCollapsingToolbarLayout : CollapsingToolbarLayout {
    private val scrimListeners: ArrayList<OnScrimsShownListener> = ArrayList()
    /**
     * Starts false, so an initial call that hides the scrims notifies no one.
     */
    private var scrimsShown: Boolean = false

    interface OnScrimsShownListener {
        fun onScrimsShown(shown: Boolean)
    }

    /**
     * JvmOverloads generates the one-, two- and three-argument constructors that layout inflation
     * relies on.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    fun addScrimListener(listener: OnScrimsShownListener) {
        scrimListeners.add(listener)
    }

    fun isScrimsShown(): Boolean {
        return this.scrimsShown
    }

    override fun setScrimsShown(shown: Boolean, animate: Boolean) {
        super.setScrimsShown(shown, animate)
        if (this.scrimsShown != shown) {
            val it = scrimListeners.iterator()
            while (it.hasNext()) {
                it.next().onScrimsShown(shown)
            }
            // The field is updated after the listeners run, so isScrimsShown still returns the old
            // value inside a callback.
            this.scrimsShown = shown
        }
    }
}

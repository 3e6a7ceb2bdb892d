/*
 * Reports the adapter position of the view that a SnapHelper chose, each time scrolling comes to
 * rest.
 */
package com.obvetix.radiolikemee.ui.fragments.sleep

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

internal class SnapScrollListener(
  private val snapHelper: SnapHelper,
  private val layoutManager: RecyclerView.LayoutManager,
  private val callback: OnSnapPositionListener
) : RecyclerView.OnScrollListener() {

  override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
    super.onScrollStateChanged(recyclerView, newState)
    // Positions are reported only when idle, so flings don't produce intermediate ones. With no
    // snap view, such as an empty list, nothing is reported, and the same position may be reported
    // more than once.
    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
      val snapView: View = snapHelper.findSnapView(layoutManager) ?: return
      callback.onSnapPositionChanged(layoutManager.getPosition(snapView))
    }
  }

  internal interface OnSnapPositionListener {
    fun onSnapPositionChanged(position: Int)
  }
}

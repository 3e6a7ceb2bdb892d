package com.obvetix.radiolikemee.ui.fragments.sleep

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.o_2

internal class SnapScrollListener(
  private val snapHelper: o_2,
  private val layoutManager: RecyclerView.o_2,
  private val callback: OnSnapPositionListener
) : RecyclerView.s_2() {

  override fun a(recyclerView: RecyclerView, newState: Int) {
    super.a(recyclerView, newState)
    // Reports only once scrolling settles, not on every frame while dragging or flinging.
    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
      // When no view is snapped, no position is reported.
      val snapView: View = snapHelper.h(layoutManager) ?: return
      callback.onSnapPositionChanged(layoutManager.n0(snapView))
    }
  }

  internal interface OnSnapPositionListener {
    fun onSnapPositionChanged(position: Int)
  }
}

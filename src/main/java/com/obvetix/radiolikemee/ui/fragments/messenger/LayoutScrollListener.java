/*
 * Once the next layout pass finishes, smooth-scrolls the observer's list to the adapter's last
 * position, then unregisters itself, so each listener fires once per insertion.
 */
package com.obvetix.radiolikemee.ui.fragments.messenger;

import android.view.ViewTreeObserver;

class LayoutScrollListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final InsertScrollObserver observer;

    LayoutScrollListener(InsertScrollObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onGlobalLayout() {
        observer.layoutManager.smoothScrollToPosition(observer.fragment.recyclerView,
                null, observer.fragment.adapter.getItemCount() - 1);
        observer.fragment.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}

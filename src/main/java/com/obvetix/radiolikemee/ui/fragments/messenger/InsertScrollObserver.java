package com.obvetix.radiolikemee.ui.fragments.messenger;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Each call to onItemRangeInserted adds a one-shot layout listener that smooth-scrolls the list to its last item.
 */
class InsertScrollObserver extends RecyclerView.AdapterDataObserver {

    final MessengerFragment fragment;
    final LinearLayoutManager layoutManager;

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        super.onItemRangeInserted(positionStart, itemCount);
        fragment.recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutScrollListener(this));
    }


    InsertScrollObserver(MessengerFragment fragment, LinearLayoutManager layoutManager) {
        this.fragment = fragment;
        this.layoutManager = layoutManager;
    }
}

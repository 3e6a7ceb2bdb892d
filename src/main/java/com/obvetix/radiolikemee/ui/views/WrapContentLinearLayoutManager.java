/*
 * A LinearLayoutManager whose layout pass logs and swallows IndexOutOfBoundsException instead of
 * letting it propagate.
 */
package com.obvetix.radiolikemee.ui.views;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    @Override
    public void onLayoutChildren(final RecyclerView.Recycler recycler, final RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("probe", "meet a IOOBE in RecyclerView");
        }
    }

    protected WrapContentLinearLayoutManager() {
        super(null);
    }
}

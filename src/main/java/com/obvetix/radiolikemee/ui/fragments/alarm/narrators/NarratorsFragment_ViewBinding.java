/*
 * Wires the recycler field of NarratorsFragment to its layout view when ButterKnife.bind runs, and
 * clears it again on unbind.
 */
package com.obvetix.radiolikemee.ui.fragments.alarm.narrators;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import de.regiocast.barbaradio.R;

import butterknife.internal.Utils;

public class NarratorsFragment_ViewBinding implements Unbinder {
    private NarratorsFragment target;

    public NarratorsFragment_ViewBinding(NarratorsFragment target, View source) {
        this.target = target;

        target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler_view_narrators, "field 'recycler'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        NarratorsFragment target = this.target;
        // A second unbind call fails here because target was already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recycler = null;
    }
}

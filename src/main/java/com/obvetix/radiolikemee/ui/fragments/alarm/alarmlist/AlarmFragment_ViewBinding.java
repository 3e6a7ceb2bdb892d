/*
 * Binds the alarm list's RecyclerView into AlarmFragment by view id. unbind clears that field and
 * its own target reference, and calling unbind twice throws IllegalStateException.
 */
package com.obvetix.radiolikemee.ui.fragments.alarm.alarmlist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import de.regiocast.barbaradio.R;

import butterknife.internal.Utils;

public class AlarmFragment_ViewBinding
implements Unbinder {
    private AlarmFragment target;

    public AlarmFragment_ViewBinding(AlarmFragment alarmFragment, View view) {
        this.target = alarmFragment;
        // Throws if the id is missing from the view or names a view of another type.
        alarmFragment.recyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view_alarm, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        AlarmFragment alarmFragment = this.target;
        if (alarmFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        alarmFragment.recyclerView = null;
    }
}

/*
 * Connects a FooterAlarmHolder to its inflated footer view. The constructor looks up the add-alarm
 * button, stores it in the holder's addAlarm field and attaches a click listener that calls the
 * holder's onAddNewButtonClicked. unbind undoes all three steps and may run only once per binding.
 */
package com.obvetix.radiolikemee.ui.adapters;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetix.ui_controls.controls.fonts.CustomDrawableButton;

import de.regiocast.barbaradio.R;

public class AlarmAdapter$FooterAlarmHolder_ViewBinding implements Unbinder {
    private AlarmAdapter.FooterAlarmHolder target;
    private View addAlarmView;

    public AlarmAdapter$FooterAlarmHolder_ViewBinding(final AlarmAdapter.FooterAlarmHolder holder, View source) {
        this.target = holder;
        // findRequiredView throws, using the description string in its message, when the source
        // view has no child with this id.
        View viewRequiredView = Utils.findRequiredView(source, R.id.add_alarm_footer_action, "field 'addAlarm' and method 'onAddNewButtonClicked'");
        holder.addAlarm = Utils.castView(viewRequiredView, R.id.add_alarm_footer_action, "field 'addAlarm'", CustomDrawableButton.class);
        // The view is kept in its own field so that unbind can still detach the listener after the
        // holder's field has been cleared.
        this.addAlarmView = viewRequiredView;
        viewRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                holder.onAddNewButtonClicked();
            }
        });
    }

    @Override
    public void unbind() {
        AlarmAdapter.FooterAlarmHolder holder = this.target;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        holder.addAlarm = null;
        // The listener is removed before the reference is dropped, because the anonymous listener
        // captures the holder and would otherwise keep it reachable from the view.
        this.addAlarmView.setOnClickListener(null);
        this.addAlarmView = null;
    }
}

/*
 * Fills the seven view fields of an ItemAlarmHolder from an inflated alarm row, finding each by id
 * and casting it to the declared widget type, and clears them all again in unbind.
 * findRequiredViewAsType fails when an id is missing or the view has a different type. So if a
 * layout change drops or retypes any of these views, the error appears as soon as the holder is
 * created rather than later, at bind time.
 */
package com.obvetix.radiolikemee.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvetix.ui_controls.controls.fonts.CustomButton;
import com.obvetix.ui_controls.controls.fonts.CustomTextView;

import de.regiocast.barbaradio.R;

public class AlarmAdapter$ItemAlarmHolder_ViewBinding implements Unbinder {
    private AlarmAdapter.ItemAlarmHolder target;

    public AlarmAdapter$ItemAlarmHolder_ViewBinding(AlarmAdapter.ItemAlarmHolder holder, View source) {
        this.target = holder;
        holder.alarmLayout = Utils.findRequiredViewAsType(source, R.id.alarm_item_layout, "field 'alarmLayout'", LinearLayout.class);
        holder.alarmTime = Utils.findRequiredViewAsType(source, R.id.alarm_time, "field 'alarmTime'", CustomTextView.class);
        holder.itemWeekDays = Utils.findRequiredViewAsType(source, R.id.itemWeekDays, "field 'itemWeekDays'", LinearLayout.class);
        holder.alarmType = Utils.findRequiredViewAsType(source, R.id.item_alarm_type, "field 'alarmType'", CustomTextView.class);
        holder.deleteIcon = Utils.findRequiredViewAsType(source, R.id.delete_icon_alarm_item, "field 'deleteIcon'", ImageView.class);
        holder.alarmIcon = Utils.findRequiredViewAsType(source, R.id.alarm_icon_alarm_item, "field 'alarmIcon'", ImageView.class);
        holder.deleteButton = Utils.findRequiredViewAsType(source, R.id.delete_button_alarm_item, "field 'deleteButton'", CustomButton.class);
    }

    @Override
    public void unbind() {
        // target also marks whether the binding is still live: the first unbind sets it to null,
        // so a second call throws instead of clearing the fields again.
        AlarmAdapter.ItemAlarmHolder holder = this.target;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        holder.alarmLayout = null;
        holder.alarmTime = null;
        holder.itemWeekDays = null;
        holder.alarmType = null;
        holder.deleteIcon = null;
        holder.alarmIcon = null;
        holder.deleteButton = null;
    }
}

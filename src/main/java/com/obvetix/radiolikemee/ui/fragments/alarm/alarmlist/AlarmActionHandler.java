/*
 * Acts on one alarm, given the list position it occupies.
 */
package com.obvetix.radiolikemee.ui.fragments.alarm.alarmlist;

import android.content.Context;

import com.obvetix.radiolikemee.model.Alarm;

public interface AlarmActionHandler {
    public void handle(Context context, Alarm alarm, int position);
}

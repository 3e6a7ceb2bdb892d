/*
 * Receives the outcome of an alarm action: either an error text or a finished deletion.
 */
package com.obvetix.radiolikemee.ui.fragments.alarm.alarmlist;

public interface AlarmListener {
    public void showError(String message);

    public void onAlarmDeleted(int position);
}

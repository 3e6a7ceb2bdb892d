/*
 * Receives an alarm broadcast and, when the intent carries an alarm id, takes the wake lock and
 * then passes that id to AlarmRepository.cancelAlarmById.
 */
package com.obvetix.radiolikemee.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import alarm.AlarmRepository;
import alarm.WakeLockHolder;

/**
 * Target of the AlarmManager alarms set by AlarmScheduler: holds the wake lock and hands the
 * per-day alarm id ("alarm_id_for_preview") to AlarmRepository.cancelAlarmById, which starts
 * the ringing AlarmService when that alarm still exists.
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 is the default for a missing extra, so it marks an intent without an id; such an
        // intent takes no lock and makes no call.
        int alarmId = intent.getIntExtra("alarm_id_for_preview", -1);
        if (alarmId != -1) {
            WakeLockHolder.acquireWakeLock(context);
            AlarmRepository.cancelAlarmById(context, alarmId);
        }
    }
}

/*
 * Wraps AlarmManager to schedule weekly alarm-clock broadcasts to AlarmBroadcastReceiver, plus
 * snooze alarms. The constructor builds one shared receiver intent and an activity PendingIntent
 * that opens IntroActivity with the alarm-overview command. setAlarm and scheduleSnoozeAlarm each
 * put an ID extra on the shared intent and store a new broadcast PendingIntent in alarmIntent;
 * scheduleAlarmClock then reads that field, so the two steps must run in that order. Regular
 * alarms use request code alarm_id, while snoozes use id + 10, the code cancelAlarm looks up.
 */
package alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.util.AppLog;

import com.obvetix.radiolikemee.model.Alarm;
import com.obvetix.radiolikemee.model.CommandNew;
import com.obvetix.radiolikemee.receivers.AlarmBroadcastReceiver;
import com.obvetix.radiolikemee.ui.intro.IntroActivity;

import java.util.Calendar;
import java.util.Locale;

public class AlarmScheduler {
    private final AlarmManager alarmManager;
    /**
     * Holds the PendingIntent built by the latest setAlarm or scheduleSnoozeAlarm call.
     */
    private PendingIntent alarmIntent;

    AlarmScheduler(Context context) {
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        this.context = context;
        receiverIntent = new Intent(context, AlarmBroadcastReceiver.class);

        Intent intent = new Intent(context, IntroActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("command_new", CommandNew.ofType(CommandNew.Type2.ALARM_OVERVIEW));

        activityIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private long computeNextAlarmTime(int hourOfDay, int minute, int ofWhichDay) {
        Calendar cal = Calendar.getInstance(Locale.US);
        cal.setTimeInMillis(System.currentTimeMillis());
        // Moves to the given Calendar weekday (1 = Sunday … 7 = Saturday) within the current week
        // before setting the time of day.
        cal.set(Calendar.DAY_OF_WEEK, ofWhichDay);
        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        // For example, on a Wednesday at 10:00 a request for Monday 07:00 lands on this week's
        // Monday, which is already past, so it moves forward to next Monday.
        if (cal.getTimeInMillis() < System.currentTimeMillis()) {
            cal.add(Calendar.DAY_OF_MONTH, 7);
        }

        return cal.getTimeInMillis();
    }

    private void scheduleAlarmClock(long time) {
        // From Lollipop the alarm is shown as a system alarm clock that opens activityIntent.
        // Older versions fall back to setExact or plain set with RTC_WAKEUP.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(time, activityIntent), alarmIntent);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, alarmIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, time, alarmIntent);
            }
        }
    }

    void cancelIntent(PendingIntent pendingIntent) {
        alarmManager.cancel(pendingIntent);
    }

    void cancelAlarm(Alarm alarm2) {
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so only a pending
        // snooze with code alarmId + 10 gets cancelled.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context,
                alarm2.getAlarmId() + 10, receiverIntent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);

        if (alarmIntent != null) {
            cancelIntent(alarmIntent);
        }
    }

    void setAlarm(int hourOfDay, int minute, int alarm_id, int day) {
        AppLog.log("AlarmSetter", "setAlarm() called with: hourOfDay = [" + hourOfDay + "], minute = [" + minute + "], alarmId = [" + alarm_id + "], weekDay = [" + day + "]");
        receiverIntent.putExtra("alarm_id_for_preview", alarm_id);
        // FLAG_UPDATE_CURRENT reuses any existing PendingIntent with the same request code and
        // replaces its extras with the new ID.
        alarmIntent = PendingIntent.getBroadcast(context, alarm_id, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        long time = computeNextAlarmTime(hourOfDay, minute, day);
        AppLog.log("CORRECT ALARM TIME", "" + time);

        scheduleAlarmClock(time);
    }

    void scheduleSnoozeAlarm(long time, int id, int before) {
        // The extra carries before + id, while the request code is id + 10.
        receiverIntent.putExtra("alarm_id_for_preview", before + id);
        alarmIntent = PendingIntent.getBroadcast(context, id + 10, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        scheduleAlarmClock(time);
    }

    /**
     * Set when a ringing alarm is stopped; the schedule itself is left as it is.
     */
    private static boolean silenced;

    public static void setSilenced(Context context, boolean silenced) {
        AlarmScheduler.silenced = silenced;
    }

    private Context context;
    private PendingIntent activityIntent;
    private Intent receiverIntent;
}

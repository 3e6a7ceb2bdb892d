/*
 * Picks the soonest weekly occurrence among active stored alarms and sets one system alarm for it,
 * and on a first install may also post that occurrence to a server to fetch sequence data.
 * refreshAlarms drives the usual path: cancelAllAlarms clears every per-day broadcast, then
 * scheduleNextFirstAlarm loads alarms, findNextAlarm chooses the earliest and
 * AlarmScheduler.setAlarm registers it, after which sendAlarmToServer and applyAlarmResponse may
 * update the stored alarm. Cancelling and scheduling must build the same request code, alarm id
 * plus day number. Day strings are Calendar day numbers and must parse as integers.
 */
package alarm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.obvetix.radiolikemee.model.Alarm;
import com.obvetix.radiolikemee.receivers.AlarmBroadcastReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.api.ApiClient;
import app.media.ListenerIdProvider;
import app.util.AppLog;
import app.util.InputValidator;
import apimodel.SequenceEntry;
import apimodel.SequenceResponse;

public class AlarmScheduler2 {

    private static final String TAG = "g";

    /**
     * Fires when scheduleNextFirstAlarm makes no server call, or after a reply whose first entry
     * is OK; it is never called after a request error or a non-OK reply.
     */
    public interface Callback {
        void onComplete();
    }

    /**
     * Cancels the broadcast for every day of every stored alarm, active or not, by rebuilding a
     * PendingIntent with the same receiver and request code used when scheduling, which is what
     * Android matches on. A null list or null entries are skipped.
     */
    public static void cancelAllAlarms(Context context) {
        List<Alarm> alarms = AlarmRepository.loadAlarms(context);
        AlarmScheduler alarmScheduler = new AlarmScheduler(context);
        if (alarms != null) {
            for (Alarm alarm : alarms) {
                if (alarm != null) {
                    for (int i = 0; i < alarm.getSelectedDays().size(); i++) {
                        Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
                        // Alarm 100 on days "2" and "6" gives request codes 102 and 106, the same
                        // values findNextAlarm stores in nextAlarm.id.
                        int id = alarm.getAlarmId() + Integer.parseInt(alarm.getSelectedDays().get(i));
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        alarmScheduler.cancelIntent(pendingIntent);
                        AppLog.debug(TAG, "cancelAllAlarms: " + id);
                    }
                }
            }
        }
    }

    public static void cancelAlarm(Context context, Alarm alarm) {
        AlarmScheduler alarmScheduler = new AlarmScheduler(context);
        alarmScheduler.cancelAlarm(alarm);
    }

    /**
     * Keeps the earliest next occurrence over every day of every active alarm, or returns null if
     * there is none. The reference is one minute ahead, cut to the whole minute: at 07:30:40 it is
     * 07:31:00, so an alarm at 07:31 stays this week while one at 07:30 rolls a week. On equal
     * times the first found wins.
     */
    private static NextAlarm findNextAlarm(ArrayList<Alarm> alarms) {
        Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.add(Calendar.MINUTE, 1);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long minimumTime = 0;
        NextAlarm nextAlarm = new NextAlarm();
        if (alarms != null) {
            for (Alarm alarm : alarms) {
                if (alarm != null && alarm.getActive()) {
                    for (int i = 0; i < alarm.getSelectedDays().size(); i++) {
                        Calendar calendarAlarm = Calendar.getInstance(Locale.US);
                        // Setting the day moves within the current Sunday-first week of Locale.US,
                        // so Monday ("2") seen on a Wednesday lands two days back and is then
                        // rolled forward seven days.
                        calendarAlarm.set(Calendar.DAY_OF_WEEK, Integer.parseInt(alarm.getSelectedDays().get(i)));
                        calendarAlarm.set(Calendar.HOUR_OF_DAY, alarm.getHour());
                        calendarAlarm.set(Calendar.MINUTE, alarm.getMinute());
                        calendarAlarm.set(Calendar.SECOND, 0);
                        calendarAlarm.set(Calendar.MILLISECOND, 0);
                        if (calendarAlarm.before(calendar)) {
                            AppLog.debug(TAG, "pastTime : adding seven days ");
                            calendarAlarm.add(Calendar.DATE, 7);
                        }
                        if (minimumTime == 0 || calendarAlarm.getTimeInMillis() < minimumTime) {
                            minimumTime = calendarAlarm.getTimeInMillis();
                            nextAlarm.hour = alarm.getHour();
                            nextAlarm.minute = alarm.getMinute();
                            nextAlarm.weekDay = Integer.parseInt(alarm.getSelectedDays().get(i));
                            nextAlarm.id = alarm.getAlarmId() + Integer.parseInt(alarm.getSelectedDays().get(i));
                            nextAlarm.sequenceId = alarm.getSequenceId();
                        }
                    }
                }
            }
        }
        if (minimumTime == 0) {
            return null;
        }
        return nextAlarm;
    }

    /**
     * Returns the nearest upcoming time at the given hour and minute among the selected week days.
     */
    public static Calendar nextOccurrence(int hour, int minute, List<String> selectedDays) {
        // Unlike findNextAlarm, the reference is now cut to the whole minute, so an occurrence in
        // the current minute still counts as upcoming instead of rolling a week; an empty list
        // gives null.
        Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        Calendar minAlarmTime = null;
        for (String sDay : selectedDays) {
            Calendar calendarAlarm = Calendar.getInstance(Locale.US);
            calendarAlarm.set(Calendar.DAY_OF_WEEK, Integer.parseInt(sDay));
            calendarAlarm.set(Calendar.HOUR_OF_DAY, hour);
            calendarAlarm.set(Calendar.MINUTE, minute);
            calendarAlarm.set(Calendar.SECOND, 0);
            calendarAlarm.set(Calendar.MILLISECOND, 0);
            if (calendarAlarm.before(calendar)) {
                AppLog.debug(TAG, "pastTime : adding seven days ");
                calendarAlarm.add(Calendar.DATE, 7);
            }
            if (minAlarmTime == null || calendarAlarm.before(minAlarmTime)) {
                minAlarmTime = calendarAlarm;
            }
        }
        return minAlarmTime;
    }

    private static void handleSetAlarmSuccess(Context context, Alarm alarm, Callback callback, SequenceResponse sequenceResponse) {
        applyAlarmResponse(context, alarm, sequenceResponse, callback);
    }

    private static void onSetAlarmError(VolleyError error) {
        AppLog.debug("SetAlarmResponse", "Error");
    }

    /**
     * A reply goes to applyAlarmResponse, while an error is only logged, so the callback is not
     * called on failure.
     */
    private static void sendAlarmToServer(Context context, Alarm alarm, Callback callback) {
        ApiClient.sendAlarm(context, AlarmRepository.toAlarmBody(alarm), response
                -> handleSetAlarmSuccess(context, alarm, callback, response), error
                -> onSetAlarmError(error), "");
    }

    /**
     * Cancelling first removes every per-day broadcast before one new alarm is set. firstInstall
     * is unboxed for scheduleNextFirstAlarm, so passing null throws a NullPointerException.
     */
    public static void refreshAlarms(Context context, Boolean firstInstall) {
        AppLog.debug(TAG, "refreshAlarms: ");
        cancelAllAlarms(context);
        scheduleNextFirstAlarm(context, firstInstall, null);
    }

    /**
     * Reads only the first entry, which must exist and have status exactly "OK"; otherwise nothing
     * is stored and the callback stays silent. On OK its fields are copied onto the alarm, which
     * is saved before the callback fires.
     */
    private static void applyAlarmResponse(Context context, Alarm alarm, SequenceResponse sequenceResponse, Callback callback) {
        if (sequenceResponse != null && sequenceResponse.getResult() != null && sequenceResponse.getResult().getEntries() != null && !sequenceResponse.getResult().getEntries().isEmpty()) {
            AppLog.debug("SetAlarmResponse", sequenceResponse.getResult().getEntries().get(0).message);
            if (TextUtils.equals(sequenceResponse.getResult().getEntries().get(0).status, "OK")) {
                SequenceEntry item = sequenceResponse.getResult().getEntries().get(0);
                alarm.setSequence(item.sequence);
                alarm.setStation(item.station);
                alarm.setReadyAt(item.readyAt);
                alarm.setPlaylist(item.playlist);
                alarm.setSequenceId(item.sequenceId);
                AlarmRepository.updateAlarm(context, alarm, false);
                if (callback != null) {
                    callback.onComplete();
                }
            }
        }
    }

    /**
     * After setting the system alarm, a first install sends the occurrence to the server only if
     * the stored alarm has type 0 and the occurrence is more than 20 minutes away; every other
     * branch completes the callback at once. At 07:00, an occurrence at 07:15 is not after 07:20,
     * so nothing is sent; one at 08:00 is sent.
     */
    public static void scheduleNextFirstAlarm(Context context, boolean firstInstall, Callback callback) {
        ArrayList<Alarm> alarmList = AlarmRepository.loadAlarms(context);
        NextAlarm nextAlarm = findNextAlarm(alarmList);
        if (nextAlarm != null) {
            AlarmScheduler alarmScheduler = new AlarmScheduler(context);
            AppLog.debug(TAG, "scheduleNextFirstAlarm: id = " + nextAlarm.id);
            AppLog.debug(TAG, "scheduleNextFirstAlarm: hour = " + nextAlarm.hour);
            AppLog.debug(TAG, "scheduleNextFirstAlarm: minute = " + nextAlarm.minute);
            AppLog.debug(TAG, "scheduleNextFirstAlarm: weekDay = " + nextAlarm.weekDay);
            AppLog.debug(TAG, "scheduleNextFirstAlarm: sequenceId = " + nextAlarm.sequenceId);
            alarmScheduler.setAlarm(nextAlarm.hour, nextAlarm.minute, nextAlarm.id, nextAlarm.weekDay);
            // The lookup key is the per-day id of the chosen occurrence.
            Alarm alarmFound = AlarmRepository.findByEntryId(context, nextAlarm.id);
            AppLog.debug(TAG, "scheduleNextFirstAlarm: alarmFound = " + (alarmFound != null));
            if (alarmFound != null && alarmFound.getAlarmType() == 0 && firstInstall) {
                Calendar thirtyMinTodayFromNow = Calendar.getInstance(Locale.US);
                thirtyMinTodayFromNow.add(Calendar.MINUTE, 20);
                Calendar alarmTime = Calendar.getInstance(Locale.US);
                alarmTime.set(Calendar.HOUR_OF_DAY, nextAlarm.hour);
                alarmTime.set(Calendar.MINUTE, nextAlarm.minute);
                alarmTime.set(Calendar.DAY_OF_WEEK, nextAlarm.weekDay);
                alarmTime.set(Calendar.SECOND, 0);
                alarmTime.set(Calendar.MILLISECOND, 0);
                // Same roll as findNextAlarm: a day already past this week is next week's.
                if (alarmTime.getTimeInMillis() < System.currentTimeMillis()) alarmTime.add(Calendar.DATE, 7);
                if (alarmTime.after(thirtyMinTodayFromNow)) {//if true send next alarm to server
                    alarmFound.setAlarmTime(InputValidator.formatIso8601(alarmTime.getTime()));
                    sendAlarmToServer(context, alarmFound, callback);
                } else {
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            } else {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        } else {
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    /**
     * Now is cut to the whole minute before ten minutes are added, so 07:30:40 gives 07:40:00. The
     * day passed is that of the snooze time, which is the next day near midnight.
     */
    public static void scheduleSnooze(Context context, int viewId) {
        Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.MINUTE, 10);
        AlarmScheduler alarmScheduler = new AlarmScheduler(context);
        alarmScheduler.scheduleSnoozeAlarm(calendar.getTimeInMillis(), viewId, calendar.get(Calendar.DAY_OF_WEEK));
    }

    /**
     * Refreshes with firstInstall true only while the flag, read with default 0, is below 1. The
     * flag is set to 1 right away, without waiting for any server reply.
     */
    public static void initIfFirstRun(Context context) {
        if (ListenerIdProvider.getAlarmInitFlag(context, 0) < 1) {
            refreshAlarms(context, true);
            ListenerIdProvider.setAlarmInitFlag(context, 1);
        }
    }

    /**
     * Carries the chosen occurrence from findNextAlarm to scheduleNextFirstAlarm; id is the
     * per-day request code, and sequenceId is only logged.
     */
    private static class NextAlarm {
        private int id;
        private int hour;
        private int minute;
        private int weekDay;
        private String sequenceId;
    }
}

/*
 * Stores alarms as one JSON array through ListenerIdProvider and offers lookups, ID assignment and
 * small helpers for the alarm screens. Every lookup or change starts with loadAlarms, which parses
 * the whole stored array with Gson. Every change then writes the whole array back, and nothing is
 * cached here, so each call sees what the last save wrote. saveAlarm assigns the base ID and the
 * per-day local IDs that findByEntryId later matches. updateAlarm hands scheduling to
 * AlarmScheduler2 after it saves.
 */
package alarm;

import android.content.Context;
import android.text.TextUtils;

import app.logging.TrackingLogger;

import app.media.ListenerIdProvider;

import app.util.AppLog;

import apimodel.SequenceEntry;

import com.obvetix.radiolikemee.model.Alarm;
import com.obvetix.radiolikemee.services.AlarmService;
import com.obvetix.regiocastapi.model.AlarmBody;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import de.regiocast.barbaradio.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AlarmRepository {
    /**
     * Uses a fresh Gson, so the field mapping is the same one used for the stored list.
     */
    public static String toJson(Alarm alarm) {
        return new Gson().toJson(alarm);
    }

    /**
     * Matches on sequenceId and returns the first hit or null. TextUtils.equals treats two nulls
     * as equal, so a null argument finds the first alarm whose sequence ID is null.
     */
    public static Alarm findByName(Context context, String sequenceId) {
        ArrayList<Alarm> alarms = loadAlarms(context);

        for (int i = 0; i < alarms.size(); i++) {
            if (TextUtils.equals(alarms.get(i).getSequenceId(), sequenceId)) {
                return alarms.get(i);
            }
        }

        return null;
    }

    /**
     * Searches the per-day local IDs, not base IDs. For example, entry 1005 finds the alarm saved
     * with base ID 1000 and day "5".
     */
    public static Alarm findByEntryId(Context context, int entryId) {
        ArrayList<Alarm> alarms = loadAlarms(context);

        for (int i = 0; i < alarms.size(); i++) {
            for (int j = 0; j < alarms.get(i).getLocalAlarmIds().size(); j++) {
                if (alarms.get(i).getLocalAlarmIds().get(j) == entryId) {
                    return alarms.get(i);
                }
            }
        }

        return null;
    }
    /**
     * Compares only the base alarm ID, so a per-day ID such as 1005 finds nothing here.
     */
    public static Alarm findById(Context context, Integer alarmId) {
        ArrayList<Alarm> alarms = loadAlarms(context);

        for (int i = 0; i < alarms.size(); i++) {
            if (alarms.get(i).getAlarmId() == alarmId) {

                return alarms.get(i);
            }
        }

        return null;
    }

    public static int currentHour() {
        return Calendar.getInstance(Locale.US).get(Calendar.HOUR_OF_DAY);
    }

    public static int currentMinute() {
        return Calendar.getInstance(Locale.US).get(Calendar.MINUTE);
    }

    /**
     * Builds unpadded strings "0" to "23", so each list index equals its value.
     */
    public static ArrayList<String> hourOptions() {
        ArrayList<String> options = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            options.add("" + i);
        }
        return options;
    }

    public static ArrayList<String> minuteOptions() {
        ArrayList<String> options = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            options.add("" + i);
        }
        return options;
    }

    /**
     * Starts at "1", so index i holds the string for i + 1.
     */
    public static ArrayList<String> minuteOptionsNoZero() {
        ArrayList<String> options = new ArrayList<>();
        for (int i = 1; i < 60; i++) {
            options.add("" + i);
        }
        return options;
    }

    /**
     * Null, empty or blank input gives "". Anything else is trimmed and prefixed with one space,
     * e.g. "  x " becomes " x".
     */
    static String withLeadingSpace(String str) {
        if (str == null || str.trim().isEmpty()) {
            return "";
        }
        return " " + str.trim();
    }

    private static int pickGreetingResource() {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        return pickByHour(calendar.get(Calendar.HOUR_OF_DAY), R.string.alarm_trigger_greeting_morning, R.string.alarm_trigger_greeting_day, R.string.alarm_trigger_greeting_evening);
    }

    static int pickByHour(int hour, int morning, int day, int evening) {
        // Hours 0–11 give morning, 12–17 give day and 18–23 give evening. For hour 20 the outer
        // test holds, 20 < 18 fails and 20 > 23 fails, so it returns evening.
        return (hour < 12 || hour >= 18) ? (hour < 18 || hour > 23) ? morning : evening : day;
    }

    /**
     * Replaces the {{name}} placeholder with a space and the trimmed name. A null alarm or a blank
     * name removes the placeholder entirely.
     */
    public static String buildGreeting(Context context, Alarm alarm2) {
        int pickGreetingResource = pickGreetingResource();
        String personalizedName = alarm2 != null ? alarm2.getPersonalizedName() : "";
        return context.getString(pickGreetingResource).replace("{{name}}", withLeadingSpace(personalizedName));
    }

    public static AlarmBody toAlarmBody(Alarm alarm2) {
        // Copies the alarm into the API body field by field, so alarm2 must not be null.
        return new AlarmBody(alarm2.getContentTypes(), alarm2.getAlarmTime(), alarm2.getIntroJingle(), alarm2.getNarratorId(), alarm2.getPersonalizedName(), alarm2.getPostalCode(), alarm2.getRadioStreamId(), alarm2.getSequenceId(), alarm2.getSleepTimeHours(), alarm2.getSleepTimeMinutes());
    }

    public static ArrayList<Alarm> loadAlarms(Context context) {
        try {
            // Reads the stored JSON once for logging and again for parsing.
            AppLog.log(ListenerIdProvider.loadAlarmsJson(context));
            Gson gson = new Gson();

            Type alarmProfileList = new TypeToken<List<Alarm>>() {
            }.getType();

            // Nothing stored yet parses to null, which gives the empty list below.
            ArrayList<Alarm> alarms = gson.fromJson(ListenerIdProvider.loadAlarmsJson(context),
                    alarmProfileList);
            if (alarms != null) {
                return alarms;
            }
        } catch (IncompatibleClassChangeError error) {
            error.printStackTrace();
        }

        return new ArrayList<>();
    }

    public static void deleteAlarm(Context context, Alarm alarm2) {
        ArrayList<Alarm> alarms = loadAlarms(context);

        for (int i = 0; i < alarms.size(); i++) {
            if (alarms.get(i).getAlarmId() == alarm2.getAlarmId()) {
                // Decrementing i keeps the index on the element that slid into the removed slot,
                // so consecutive matches are all removed.
                alarms.remove(i--);
            }
        }

        // The list is written back even when nothing matched.
        ListenerIdProvider.saveAlarmsJson(context, new Gson().toJsonTree(alarms).getAsJsonArray().toString());
        AppLog.log("Alarm removed");
    }

    public static int saveAlarm(Context context, Alarm alarm, SequenceEntry sequenceEntry) {
        Gson gson = new Gson();
        ArrayList<Alarm> savedAlarms = loadAlarms(context);
        // The ID is the current time truncated to int, moved 20 past any stored ID closer than
        // that, so per-day and snooze IDs never collide. Each selected day adds its number, so ID
        // 1000 with days "2" and "5" gives 1002 and 1005.
        alarm.setAlarmId((int) System.currentTimeMillis());
        for (int i = 0; i < savedAlarms.size(); i++) {
            if (Math.abs(savedAlarms.get(i).getAlarmId() - alarm.getAlarmId()) < 20) {
                alarm.setAlarmId(savedAlarms.get(i).getAlarmId() + 20);
                // Resetting to -1 rescans every stored ID against the shifted value, because a
                // shift can land near an ID that was already checked.
                i = -1;
            }
        }

        // Sequence fields are overwritten only when an entry is given; otherwise the alarm keeps
        // whatever it already held.
        if (sequenceEntry != null) {
            alarm.setSequence(sequenceEntry.sequence);
            alarm.setStation(sequenceEntry.station);
            alarm.setReadyAt(sequenceEntry.readyAt);
            alarm.setPlaylist(sequenceEntry.playlist);
            alarm.setSequenceId(sequenceEntry.sequenceId);
        }

        ArrayList<Integer> alarmIDs = new ArrayList<>();

        for (int i = 0; i < alarm.getSelectedDays().size(); i++) {
            // Each selected day must be a numeric string. Otherwise parseInt throws before
            // anything is saved.
            alarmIDs.add(alarm.getAlarmId() + Integer.parseInt(alarm.getSelectedDays().get(i)));
        }

        alarm.setLocalAlarmIds(alarmIDs);
        // Appended without checking for an equal alarm already in the list.
        savedAlarms.add(alarm);

        JsonElement newAlarm = gson.toJsonTree(savedAlarms).getAsJsonArray();

        AppLog.log("JSON ARRAY FOR STORING", newAlarm.toString());

        ListenerIdProvider.saveAlarmsJson(context, newAlarm.toString());

        // Returns the base ID, not the per-day IDs derived from it.
        return alarm.getAlarmId();
    }

    /**
     * The argument is a per-day local ID. AlarmService is started only when a stored alarm owns
     * that ID.
     */
    public static void cancelAlarmById(Context context, int i) {
        boolean alarmExists = findByEntryId(context, i) != null;
        if (alarmExists) {
            AlarmService.start(context, i);
        } else {
            TrackingLogger.logAlarm(context, AlarmRepository.class.getSimpleName(), "Alarm not found for id=" + i);
        }
    }

    public static void updateAlarm(Context context, Alarm alarm2, Boolean active) {
        ArrayList<Alarm> alarms = loadAlarms(context);
        AppLog.log("JSON ARRAY BEFORE UPDATE", alarms.toString());

        // A match is replaced at the same index, keeping list order, and the list is saved after
        // each match. The refresh below runs even if no alarm matched.
        for (int i = 0; i < alarms.size(); i++) {
            if (alarms.get(i).getAlarmId() == alarm2.getAlarmId()) {
                alarms.remove(i);
                alarms.add(i, alarm2);
                JsonElement newAlarm = new Gson().toJsonTree(alarms).getAsJsonArray();
                ListenerIdProvider.saveAlarmsJson(context, newAlarm.toString());
                AppLog.log("JSON ARRAY AFTER UPDATE", newAlarm.toString());
            }
        }

        AlarmScheduler2.refreshAlarms(context, active);
    }
}

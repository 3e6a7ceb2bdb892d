/*
 * Moves alarms from a legacy content provider into the current alarm store. migrateWithListener
 * stores a listener and an alarm id on the singleton and fetches the app config. Then
 * loadOldAlarms reads every legacy row through AlarmMapper, and scheduleMigratedAlarms fetches the
 * tone list for the user's postal code. Each legacy alarm with a repeating hour, minute and day
 * flags is rebuilt with the first tone and saved; after that the migrated flag is set and alarms
 * are refreshed. The listener receives the new id of the alarm whose legacy id matched the stored
 * one, or 0.
 */
package app.alarm;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvetix.radiolikemee.model.Alarm;
import com.obvetix.radiolikemee.model.AlarmVo;
import com.obvetix.radiolikemee.model.Tone;

import de.regiocast.barbaradio.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.api.ApiClient;
import app.config.ConfigManager;
import app.media.ListenerIdProvider;
import preferences.UserPreferences;
import app.util.AppLog;
import app.util.InputValidator;

import alarm.AlarmRepository;
import alarm.AlarmScheduler2;

import apimodel.ConfigResponse;
import apimodel.LinkListResponse;

public class AlarmMigrator {
    private static final String TAG = "d";
    /**
     * A single shared instance. The listener and initialAlarmId fields below are read inside
     * network callbacks, so they hold whatever the latest migrateWithListener call stored.
     */
    private static final AlarmMigrator INSTANCE = new AlarmMigrator();
    private OldAlarmsListener listener;
    /**
     * The legacy id whose new counterpart is reported to the listener; it is 0 when migrate is
     * used.
     */
    private long initialAlarmId;

    private List<AlarmVo> loadOldAlarms(Context context) {
        // Queries the content URI from resources with no projection, so every column comes back
        // and ColumnIndexes finds each one by name.
        Cursor query = context.getApplicationContext().getContentResolver().query(Uri.parse(context.getResources().getString(R.string.content_uri)), null, null, new String[0], "");
        List<AlarmVo> alarms = new ArrayList<>();
        if (query != null) {
            try {
                while (query.moveToNext()) {
                    AlarmVo alarmVo = AlarmMapper.fromCursor(query);
                    alarms.add(alarmVo);
                }
            } finally {
                // The cursor is closed even if mapping a row throws, and before any logging.
                query.close();
            }
            for (AlarmVo alarm : alarms) {
                AppLog.log(TAG, "oldAlarm: " + alarm.toString());
            }
        } else {
            AppLog.log(TAG, "onCreate: cursor null");
        }

        return alarms;
    }

    public static AlarmMigrator getInstance() {
        return INSTANCE;
    }

    private void scheduleMigratedAlarms(final Context context, final List<AlarmVo> alarms) {
        Bundle bundle = new Bundle();
        // The link list is requested for the user's stored postal code, and tones are taken from
        // its entries.
        bundle.putString("postalCode", UserPreferences.getInstance(context).getPostalCode());
        ApiClient.requestLinkList(context, bundle, new Response.Listener<LinkListResponse>() {
            @Override
            public void onResponse(LinkListResponse linkListResponse) {
                if (Tone.fromToneList(linkListResponse.getResult().getEntries()).isEmpty()) {
                    // Without a tone nothing can be migrated; the flag stays unset so a later run can retry.
                    AppLog.log(TAG, "onResponse: no tones");
                    if(listener != null) {
                        listener.onOldAlarmsLoaded(0);
                        listener = null;
                    }
                    return;
                }
                // Every migrated alarm gets the first tone in the list.
                Tone tone = Tone.fromToneList(linkListResponse.getResult().getEntries()).get(0);
                long newInitialAlarmId = 0;
                for (AlarmVo alarm : alarms) {
                    // One-time legacy alarms have no repeating time or days and are not migrated.
                    if (alarm.getRepeatingHour() == null || alarm.getRepeatingMinute() == null || alarm.getDayOfWeekFlags() == null) continue;
                    Alarm newAlarm = new Alarm();
                    // The time field holds the current moment formatted as ISO 8601; the ringing
                    // time comes from the hour and minute set below.
                    newAlarm.setAlarmTime(InputValidator.formatIso8601(Calendar.getInstance().getTime()));
                    newAlarm.setAlarmType(1);
                    newAlarm.setTone(tone);
                    // Snooze is on, as for a new alarm; the ringing screen reads it unboxed.
                    newAlarm.setSnoozeEnabled(true);
                    newAlarm.setHour(alarm.getRepeatingHour());
                    newAlarm.setMinute(alarm.getRepeatingMinute());
                    // A legacy alarm with no active value migrates as inactive.
                    if (alarm.getActive() != null) {
                        newAlarm.setActive(alarm.getActive());
                    } else {
                        newAlarm.setActive(false);
                    }
                    ArrayList<String> days = new ArrayList<>();
                    String oldDayFlags = Long.toBinaryString(alarm.getDayOfWeekFlags());
                    // Lowest bit maps to day "2", each higher bit to the next day; the seventh bit wraps to "1"
                    for (int i = oldDayFlags.length(); i >= 1; i--) {
                        if(oldDayFlags.charAt(i - 1) == '1') {
                            // Positions count from the lowest bit. Flags 5 (binary 101) give days
                            // "2" and "4"; flags 64 (binary 1000000, the seventh bit) give day 8,
                            // which is stored as "1".
                            int day = oldDayFlags.length() - i + 2;
                            if (day == 8) {
                                days.add("1");
                            } else {
                                days.add(String.valueOf(day));
                            }
                        }
                    }

                    newAlarm.setSelectedDays(days);
                    AppLog.log(TAG, "getDayOfWeekFlags: " + Long.toBinaryString(alarm.getDayOfWeekFlags()));
                    if (newAlarm.getAlarmTime() != null && newAlarm.getTone() != null && newAlarm.getSelectedDays() != null) {
                        // The returned id belongs to the new alarm. It replaces newInitialAlarmId
                        // only when this legacy alarm's id equals the stored initialAlarmId, so
                        // with no match the listener gets 0.
                        int alarmID = AlarmRepository.saveAlarm(context, newAlarm, null);

                        AppLog.log(TAG, "alarmID: " + alarmID);

                        if(alarm.getId().equals(initialAlarmId)) {
                            newInitialAlarmId = alarmID;
                        }
                    }
                }

                // The flag is set only after the loop and only on this success path; the no-tone
                // branch and failed requests leave it unset.
                ListenerIdProvider.setOldAlarmsMigrated(context, true);
                // Refreshes scheduling once all migrated alarms are saved.
                AlarmScheduler2.refreshAlarms(context, false);

                if(listener != null) {
                    // The listener is cleared after one call, so it is notified once per migration
                    // request.
                    listener.onOldAlarmsLoaded(newInitialAlarmId);
                    listener = null;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Errors are only logged: the listener is not called and the migrated flag stays
                // unset.
                AppLog.logError(TAG, "onErrorResponse: ", volleyError);
            }
        }, "");
    }

    private void migrateOldAlarms(Context context) {
        scheduleMigratedAlarms(context, loadOldAlarms(context));
    }

    public void migrate(Context context) {
        // Runs the migration with no listener and no initial id, so nothing is reported back.
        migrateWithListener(context, 0, null);
    }

    public void migrateWithListener(final Context context, long initialAlarmId, OldAlarmsListener listener) {
        AppLog.log(TAG, "oldInitialAlarmId: " + initialAlarmId);

        this.listener = listener;
        this.initialAlarmId = initialAlarmId;

        ApiClient.requestConfig(context, new Response.Listener<ConfigResponse>() {
            @Override
            public void onResponse(ConfigResponse configResponse) {
                // The config is applied first; reading and migrating the legacy alarms starts only
                // after this response arrives.
                ConfigManager.getInstance(context).applyConfig(context, configResponse);
                migrateOldAlarms(context);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed config request ends the migration here: no legacy alarms are read and
                // the listener is not called.
                Log.e(TAG, "onErrorResponse: ", volleyError);
            }
        }, "");
    }

    public interface OldAlarmsListener {
        /**
         * Receives the new id mapped from the initial legacy alarm, or 0 when there was no match,
         * no tone, or no stored initial id.
         */
        void onOldAlarmsLoaded(long alarmId);
    }
}

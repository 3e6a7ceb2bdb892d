/*
 * Tests alarm scheduling. The first checks AlarmScheduler2.nextOccurrence against the brute-force
 * firstMatch for every weekday and four edge times. The second runs one alarm through
 * AlarmRepository save, switch on, switch off and delete, checking the stored list and the pending
 * AlarmManager entry after each step.
 */
package alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.obvetix.radiolikemee.model.Alarm;
import com.obvetix.radiolikemee.receivers.AlarmBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/** The next occurrence of an alarm, its storage, and the one system alarm set for it. */
@RunWith(RobolectricTestRunner.class)
public class AlarmSchedulingTest {

    /** The first minute at or after now (to the minute) that falls on the day at hour:minute, found day by day. */
    private static long firstMatch(int day, int hour, int minute) {
        // Locale.US pins the calendar rules, so the result does not depend on the device's locale.
        Calendar now = Calendar.getInstance(Locale.US);
        // Zeroing seconds and milliseconds makes now a whole minute, so an alarm at the current
        // minute equals now, is not before it, and counts as today.
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        // Eight days, 0 to 7: a day matching today whose time has already passed lands on i = 7, a
        // week later.
        for (int i = 0; i <= 7; i++) {
            Calendar c = (Calendar) now.clone();
            c.add(Calendar.DATE, i);
            c.set(Calendar.HOUR_OF_DAY, hour);
            c.set(Calendar.MINUTE, minute);
            if (c.get(Calendar.DAY_OF_WEEK) == day && !c.before(now)) {
                return c.getTimeInMillis();
            }
        }
        throw new AssertionError();
    }

    @Test
    public void nextOccurrenceIsTheFirstMatchingDayAcrossMidnightAndWeekEnd() {
        Calendar now = Calendar.getInstance(Locale.US);
        // The four times are midnight, 23:59, the current minute (due today) and the hour before
        // it (past today). At 14:20 the last is 13:20, and during hour 0 it wraps to 23.
        int[][] times = {{0, 0}, {23, 59}, {now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)},
                {(now.get(Calendar.HOUR_OF_DAY) + 23) % 24, now.get(Calendar.MINUTE)}};
        // Seven days times four times gives 28 checks, each labelled with its day and time on
        // failure.
        for (int day = 1; day <= 7; day++) {
            for (int[] t : times) {
                Calendar next = AlarmScheduler2.nextOccurrence(t[0], t[1], Arrays.asList(String.valueOf(day)));
                assertEquals("day " + day + " " + t[0] + ":" + t[1], firstMatch(day, t[0], t[1]), next.getTimeInMillis());
            }
        }
        // several days: the nearest one wins (tomorrow 00:00 beats the day after)
        int tomorrow = now.get(Calendar.DAY_OF_WEEK) % 7 + 1;
        // % 7 + 1 wraps Saturday (7) to Sunday (1). tomorrow uses the same rule, so Friday (6)
        // gives tomorrow 7 and dayAfter 1.
        int dayAfter = tomorrow % 7 + 1;
        // The later day is listed first, so the result cannot rely on list order.
        Calendar next = AlarmScheduler2.nextOccurrence(0, 0, Arrays.asList(String.valueOf(dayAfter), String.valueOf(tomorrow)));
        assertEquals(firstMatch(tomorrow, 0, 0), next.getTimeInMillis());
    }

    @Test
    public void savedToggledAndDeletedAlarmKeepsOneEntryAndSchedulesItsNextOccurrence() {
        Context context = RuntimeEnvironment.getApplication();
        // The shadow exposes what was set on AlarmManager.
        ShadowAlarmManager alarmManager = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        Calendar now = Calendar.getInstance(Locale.US);
        // Monday (2) gives 4 % 7 + 1 = 5, Thursday, and Thursday (5) gives 1, Sunday; being three
        // days ahead, the day is never today.
        int day = (now.get(Calendar.DAY_OF_WEEK) + 2) % 7 + 1; // three days ahead, past Saturday in the second half of the week
        Alarm alarm = new Alarm();
        alarm.setHour(6);
        alarm.setMinute(30);
        alarm.setSelectedDays(new ArrayList<>(Arrays.asList(String.valueOf(day))));
        alarm.setAlarmType(1);
        alarm.setActive(true);

        // The returned id is the alarm id that the entry ids below are built from.
        int id = AlarmRepository.saveAlarm(context, alarm, null);
        assertEquals(1, AlarmRepository.loadAlarms(context).size());

        // switched on as the list does: stored in place, the next occurrence set on AlarmManager
        AlarmRepository.updateAlarm(context, alarm, true);
        assertEquals(1, AlarmRepository.loadAlarms(context).size());
        // Gives the earliest pending alarm, or null when none is set.
        ShadowAlarmManager.ScheduledAlarm scheduled = alarmManager.peekNextScheduledAlarm();
        assertNotNull(scheduled);
        assertEquals(firstMatch(day, 6, 30), scheduled.triggerAtTime);
        // Alarm clock info is present, so the alarm was set as an alarm clock rather than a plain
        // alarm.
        assertNotNull(scheduled.getAlarmClockInfo());
        // The saved intent of the PendingIntent names the receiver that fires.
        Intent fired = shadowOf(scheduled.operation).getSavedIntent();
        assertEquals(AlarmBroadcastReceiver.class.getName(), fired.getComponent().getClassName());
        // The entry id is the alarm id plus the weekday, so id 1 on day 5 gives 6.
        assertEquals(id + day, fired.getIntExtra("alarm_id_for_preview", -1));
        assertEquals(id, AlarmRepository.findByEntryId(context, id + day).getAlarmId());

        // switched off: still one entry, no system alarm left
        alarm.setActive(false);
        AlarmRepository.updateAlarm(context, alarm, false);
        assertEquals(1, AlarmRepository.loadAlarms(context).size());
        assertFalse(AlarmRepository.loadAlarms(context).get(0).getActive());
        // Switching off cancels the pending alarm and leaves no other.
        assertNull(alarmManager.peekNextScheduledAlarm());

        AlarmRepository.deleteAlarm(context, alarm);
        assertEquals(0, AlarmRepository.loadAlarms(context).size());
    }
}

package start;

import static start.AppStart.shown;
import static start.AppStart.texts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetix.radiolikemee.MainActivity;
import com.obvetix.radiolikemee.receivers.AlarmBroadcastReceiver;
import com.obvetix.radiolikemee.services.AlarmService;
import com.obvetix.radiolikemee.ui.fragments.alarm.alarmlist.AlarmFragment;
import com.obvetix.radiolikemee.ui.screens.alarm.AlarmActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import alarm.AlarmRepository;
import app.dialog.AlarmDialogFragment;
import de.regiocast.barbaradio.R;

/**
 * J7 alarm clock from the program's start: on the alarm tab a user adds a radio alarm (weekday, channel, OK); it is
 * listed and AlarmManager holds its next ring; off, on and delete from the list. Then the ring: AlarmManager's
 * PendingIntent reaches the receiver, which starts AlarmService with its notification and AlarmActivity; snooze.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AlarmJobTest {

    private AppStart start;

    @Before
    public void setUp() throws Exception {
        start = new AppStart();
    }

    @After
    public void tearDown() {
        start.close();
    }

    private static ShadowAlarmManager alarms(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /** From the start: alarm tab, "add", Wednesday, the first channel, "Speichern"; returns the main activity on the list. */
    private MainActivity addAlarm() throws Exception {
        MainActivity main = start.startMain().get();
        AppStart.touch(main.findViewById(R.id.bottom_navigation_alarm));
        AppStart.run(1500);
        addAlarm(main, R.id.alarm_weekday_wednesday);
        return main;
    }

    /** On the alarm list: "add", the weekday, the first channel, "Speichern". */
    private static void addAlarm(MainActivity main, int weekday) throws Exception {
        AppStart.touch(main.findViewById(R.id.add_alarm_footer_action));
        AppStart.run(3000);
        AppStart.screenshot(main, "set-alarm");
        AppStart.touch(main.findViewById(weekday));
        RecyclerView channels = main.findViewById(R.id.alarm_channel_recycler_view);
        AppStart.touch(channels.getChildAt(0).findViewById(R.id.single_item_image));
        AppStart.touch(main.findViewById(R.id.edit_finished_menu));
        AppStart.run(4000);
    }

    @Test
    public void addedAlarmIsListedScheduledToggledAndDeleted() throws Exception {
        MainActivity main = addAlarm();
        assertTrue(shown(main) instanceof AlarmFragment);
        List<String> seen = new ArrayList<>();
        texts(shown(main).getView(), seen);
        com.obvetix.radiolikemee.model.Alarm saved = AlarmRepository.loadAlarms(main).get(0);
        String time = String.format("%02d:%02d", saved.getHour(), saved.getMinute());
        assertTrue(seen.toString(), seen.contains(time) && seen.contains("Radio"));
        ShadowAlarmManager.ScheduledAlarm next = alarms(main).getNextScheduledAlarm();
        Calendar ring = Calendar.getInstance();
        ring.setTimeInMillis(next.getTriggerAtMs());
        assertEquals(Calendar.WEDNESDAY, ring.get(Calendar.DAY_OF_WEEK));
        assertEquals(time, String.format("%02d:%02d", ring.get(Calendar.HOUR_OF_DAY), ring.get(Calendar.MINUTE)));
        assertEquals(AlarmBroadcastReceiver.class.getName(), shadowOf(next.operation).getSavedIntent().getComponent().getClassName());

        // off: nothing is left with AlarmManager; on again: the ring is back; delete: the list is empty
        RecyclerView list = main.findViewById(R.id.recycler_view_alarm);
        list.getChildAt(0).findViewById(R.id.alarm_icon_alarm_item).performClick();
        AppStart.run(500);
        assertNull(alarms(main).getNextScheduledAlarm());
        AppStart.screenshot(main, "alarm-list-off");
        list.getChildAt(0).findViewById(R.id.alarm_icon_alarm_item).performClick();
        AppStart.run(500);
        assertEquals(next.getTriggerAtMs(), alarms(main).getNextScheduledAlarm().getTriggerAtMs());
        list.getChildAt(0).findViewById(R.id.delete_button_alarm_item).performClick();
        AppStart.run(1000);
        assertTrue(AlarmRepository.loadAlarms(main).isEmpty());
        assertTrue(alarms(main).getScheduledAlarms().isEmpty());
        seen.clear();
        texts(shown(main).getView(), seen);
        assertEquals("[+]", seen.toString());
    }

    @Test
    public void deleteOpenedClosedAndOpenedAgainKeepsEachOfTwoRowsInPlaceAndDeletesWithAReadableMessage() throws Exception {
        MainActivity main = addAlarm();
        addAlarm(main, R.id.alarm_weekday_thursday);
        RecyclerView list = main.findViewById(R.id.recycler_view_alarm);
        for (int left = 1; left >= 0; left--) {
            View row = list.getChildAt(0);
            View icon = row.findViewById(R.id.delete_icon_alarm_item);
            // "Löschen" opens the row; a second tap (a change of mind) closes it: the row is back in place
            AppStart.touch(icon);
            AppStart.run(1000);
            AppStart.touch(icon);
            AppStart.run(1000);
            assertEquals(0f, row.findViewById(R.id.alarm_item_layout).getTranslationX(), 0f);
            // opened again, its delete button stands whole on the screen and deletes the alarm
            AppStart.touch(icon);
            AppStart.run(1000);
            View delete = row.findViewById(R.id.delete_button_alarm_item);
            int[] at = new int[2];
            delete.getLocationInWindow(at);
            assertTrue(at[0] + " " + delete.getWidth(), at[0] >= 0 && at[0] + delete.getWidth() <= list.getWidth());
            AppStart.screenshot(main, "alarm-list-delete-" + left);
            AppStart.touch(delete);
            AppStart.run(1000);
            assertEquals(left, AlarmRepository.loadAlarms(main).size());
            // the message dialog says so in light text on its dark window
            View dialog = ((AlarmDialogFragment) main.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof AlarmDialogFragment).findFirst().get()).getDialog().getWindow().getDecorView();
            TextView message = dialog.findViewById(R.id.custom_dialog_message);
            assertEquals("Alarm deleted", message.getText().toString());
            assertTrue(Color.luminance(message.getCurrentTextColor()) > 0.8f);
            AppStart.screenshot(dialog, "message-dialog");
            AppStart.run(3000);
        }
    }

    @Test
    public void scheduledAlarmRingsAndSnoozes() throws Exception {
        MainActivity main = addAlarm();
        ShadowAlarmManager.ScheduledAlarm next = alarms(main).getNextScheduledAlarm();
        shadowOf(main.getApplication()).clearStartedServices();
        next.operation.send();
        AppStart.run(500);
        // AlarmManager's PendingIntent reaches AlarmBroadcastReceiver, which starts the ringing service
        Intent serviceIntent = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(AlarmService.class.getName(), serviceIntent.getComponent().getClassName());
        AlarmService service = Robolectric.buildService(AlarmService.class, serviceIntent).create().startCommand(0, 1).get();
        AppStart.run(1000);
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification ringNotification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(Notification.CATEGORY_ALARM, ringNotification.category);
        // the phone is locked when the alarm rings: the full-screen intent opens AlarmActivity over the lock screen
        shadowOf((android.app.KeyguardManager) main.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        Intent ringing = shadowOf(ringNotification.fullScreenIntent).getSavedIntent();
        AlarmActivity activity = Robolectric.buildActivity(AlarmActivity.class, ringing).setup().get();
        AppStart.screenshot(activity, "alarm-ringing");
        List<String> seen = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), seen);
        assertTrue(seen.toString(), seen.contains("Stop") && seen.contains("Snooze"));
        // snooze: the service ends, its notification goes, the next ring is the snooze ten minutes on
        activity.findViewById(R.id.snooze_button_alarm_preview).performClick();
        AppStart.run(4000);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertTrue(activity.isFinishing());
        long snooze = alarms(main).getNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(String.valueOf(snooze), snooze > 8 * 60 * 1000 && snooze <= 10 * 60 * 1000);
    }
}

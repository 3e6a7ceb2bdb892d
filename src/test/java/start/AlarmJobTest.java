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

    /** From the start: alarm tab, "add", Wednesday, the first channel, OK; returns the main activity on the list. */
    private MainActivity addAlarm() throws Exception {
        MainActivity main = start.startMain().get();
        main.findViewById(R.id.bottom_navigation_alarm).performClick();
        AppStart.run(1500);
        main.findViewById(R.id.add_alarm_footer_action).performClick();
        AppStart.run(3000);
        AppStart.screenshot(main, "set-alarm");
        main.findViewById(R.id.alarm_weekday_wednesday).performClick();
        AppStart.run(200);
        RecyclerView channels = main.findViewById(R.id.alarm_channel_recycler_view);
        channels.getChildAt(0).findViewById(R.id.single_item_image).performClick();
        AppStart.run(200);
        main.findViewById(R.id.confirm_button_alarm_clock).performClick();
        AppStart.run(4000);
        return main;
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

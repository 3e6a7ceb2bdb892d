/*
 * Drives the alarm feature end to end on a 360 by 640 dp Robolectric screen. Each test taps real
 * views through AppStart.touch, moves the main looper's clock with AppStart.run, and then checks
 * three things: the texts on screen, the alarms AlarmRepository has stored, and the alarms
 * ShadowAlarmManager holds. The helpers build on each other. addAlarm leaves one alarm scheduled.
 * ring fires the PendingIntent of the next scheduled alarm and builds the AlarmService it starts.
 * ringingSound reaches into that service by reflection for the sound its player was given. Every
 * test owns one AppStart, made in setUp and closed in tearDown, so no test sees another's
 * singletons.
 */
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
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.media.MediaMetadataCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.android.uamp.media.MusicService;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.obvetix.radiolikemee.MainActivity;
import com.obvetix.radiolikemee.receivers.AlarmBroadcastReceiver;
import com.obvetix.radiolikemee.services.AlarmService;
import com.obvetix.radiolikemee.ui.fragments.alarm.alarmlist.AlarmFragment;
import com.obvetix.radiolikemee.ui.screens.alarm.AlarmActivity;
import com.obvetix.radiolikemee.ui.screens.alarm.AlarmRingerViewModel;
import com.obvetix.radiolikemee.ui.views.ContextMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import alarm.AlarmRepository;
import app.dialog.AlarmDialogFragment;
import app.media.browse.MediaSessionConnection;
import de.regiocast.barbaradio.R;
import kotlin.Lazy;

/**
 * J7 alarm clock from the program's start: on the alarm tab a user adds a radio alarm (weekday, channel, OK); it is
 * listed and AlarmManager holds its next ring; off, on and delete from the list. Then the ring: AlarmManager's
 * PendingIntent reaches the receiver, which starts AlarmService with its notification and AlarmActivity; snooze.
 * A tone alarm's tone is the bundled sound its preview and its ring play; an alarm set from a home tile's menu marks
 * and rings that station.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AlarmJobTest {

    /**
     * Made fresh for each test in setUp and closed in tearDown; startMain and startHome are
     * reached through it.
     */
    private AppStart start;

    @Before
    public void setUp() throws Exception {
        // The constructor starts the backend, points the app's settings and TLS trust at it, and
        // binds the media service, so it must run before any activity is built.
        start = new AppStart();
    }

    @After
    public void tearDown() {
        // Stops the backend and drops the singletons and event bus observers this test's
        // application left behind; without it the next test would start with them.
        start.close();
    }

    private static ShadowAlarmManager alarms(Context context) {
        // Looks the AlarmManager up again on every call, so the shadow reports the alarms as they
        // stand at that moment, after any toggle or delete.
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /** From the start: alarm tab, "add", Wednesday, the first channel, "Speichern"; returns the main activity on the list. */
    private MainActivity addAlarm() throws Exception {
        // startMain goes through the onboarding first, so the main activity opens as it would for
        // a new user.
        MainActivity main = start.startMain().get();
        AppStart.touch(main.findViewById(R.id.bottom_navigation_alarm));
        // Lets the tab switch and the alarm list load before the add footer is looked up by id.
        AppStart.run(1500);
        addAlarm(main, R.id.alarm_weekday_wednesday);
        return main;
    }

    /** On the alarm list: "add", the weekday, the first channel, "Speichern". */
    private static void addAlarm(MainActivity main, int weekday) throws Exception {
        AppStart.touch(main.findViewById(R.id.add_alarm_footer_action));
        // The set-alarm screen must be up before its weekday buttons and channel list can be
        // found.
        AppStart.run(3000);
        AppStart.screenshot(main, "set-alarm");
        AppStart.touch(main.findViewById(weekday));
        RecyclerView channels = main.findViewById(R.id.alarm_channel_recycler_view);
        // Tapping the first channel's image is what picks that channel for the alarm; the list
        // must already have laid out at least one child, or getChildAt(0) is null.
        AppStart.touch(channels.getChildAt(0).findViewById(R.id.single_item_image));
        AppStart.touch(main.findViewById(R.id.edit_finished_menu));
        // Gives the save, the scheduling with AlarmManager and the return to the list time to
        // finish before the caller checks any of them.
        AppStart.run(4000);
    }

    @Test
    public void addedAlarmIsListedScheduledToggledAndDeleted() throws Exception {
        MainActivity main = addAlarm();
        assertTrue(shown(main) instanceof AlarmFragment);
        List<String> seen = new ArrayList<>();
        texts(shown(main).getView(), seen);
        // The time is read back from the stored alarm rather than fixed, because the test never
        // sets it; an hour of 7 and a minute of 5 give "07:05", the form the list row must show.
        com.obvetix.radiolikemee.model.Alarm saved = AlarmRepository.loadAlarms(main).get(0);
        String time = String.format("%02d:%02d", saved.getHour(), saved.getMinute());
        assertTrue(seen.toString(), seen.contains(time) && seen.contains("Radio"));
        // With a single alarm for Wednesday, this is that alarm's next ring.
        ShadowAlarmManager.ScheduledAlarm next = alarms(main).getNextScheduledAlarm();
        Calendar ring = Calendar.getInstance();
        ring.setTimeInMillis(next.getTriggerAtMs());
        // Only Wednesday was chosen, so the trigger time must fall on a Wednesday at exactly the
        // stored hour and minute.
        assertEquals(Calendar.WEDNESDAY, ring.get(Calendar.DAY_OF_WEEK));
        assertEquals(time, String.format("%02d:%02d", ring.get(Calendar.HOUR_OF_DAY), ring.get(Calendar.MINUTE)));
        // The saved intent names the receiver; ring() below depends on this when it fires the same
        // PendingIntent.
        assertEquals(AlarmBroadcastReceiver.class.getName(), shadowOf(next.operation).getSavedIntent().getComponent().getClassName());

        // off: nothing is left with AlarmManager; on again: the ring is back; delete: the list is empty
        RecyclerView list = main.findViewById(R.id.recycler_view_alarm);
        // The alarm icon toggles the alarm; this first click turns it off.
        list.getChildAt(0).findViewById(R.id.alarm_icon_alarm_item).performClick();
        AppStart.run(500);
        assertNull(alarms(main).getNextScheduledAlarm());
        AppStart.screenshot(main, "alarm-list-off");
        list.getChildAt(0).findViewById(R.id.alarm_icon_alarm_item).performClick();
        AppStart.run(500);
        // Turning the alarm back on schedules the very same trigger time, not a later one.
        assertEquals(next.getTriggerAtMs(), alarms(main).getNextScheduledAlarm().getTriggerAtMs());
        // Clicked directly, without opening the row first; the second test covers the swipe-open
        // path.
        list.getChildAt(0).findViewById(R.id.delete_button_alarm_item).performClick();
        AppStart.run(1000);
        assertTrue(AlarmRepository.loadAlarms(main).isEmpty());
        assertTrue(alarms(main).getScheduledAlarms().isEmpty());
        seen.clear();
        texts(shown(main).getView(), seen);
        // After the delete, only the add footer's "+" is left under the fragment's view, so no row
        // text remains.
        assertEquals("[+]", seen.toString());
    }

    @Test
    public void deleteOpenedClosedAndOpenedAgainKeepsEachOfTwoRowsInPlaceAndDeletesWithAReadableMessage() throws Exception {
        MainActivity main = addAlarm();
        addAlarm(main, R.id.alarm_weekday_thursday);
        RecyclerView list = main.findViewById(R.id.recycler_view_alarm);
        // left is the number of alarms expected after this round's delete: 2 alarms become 1, then
        // 1 becomes 0. Row 0 is used each time because the remaining row moves up into position 0.
        for (int left = 1; left >= 0; left--) {
            View row = list.getChildAt(0);
            View icon = row.findViewById(R.id.delete_icon_alarm_item);
            // "Löschen" opens the row; a second tap (a change of mind) closes it: the row is back in place
            AppStart.touch(icon);
            AppStart.run(1000);
            AppStart.touch(icon);
            AppStart.run(1000);
            // A translation of zero means the open-then-close pair left the row exactly where it
            // started.
            assertEquals(0f, row.findViewById(R.id.alarm_item_layout).getTranslationX(), 0f);
            // opened again, its delete button stands whole on the screen and deletes the alarm
            AppStart.touch(icon);
            AppStart.run(1000);
            View delete = row.findViewById(R.id.delete_button_alarm_item);
            int[] at = new int[2];
            delete.getLocationInWindow(at);
            // Both edges of the delete button must fall between 0 and the list's width; the
            // message shows the left edge and the width if this fails.
            assertTrue(at[0] + " " + delete.getWidth(), at[0] >= 0 && at[0] + delete.getWidth() <= list.getWidth());
            AppStart.screenshot(main, "alarm-list-delete-" + left);
            AppStart.touch(delete);
            AppStart.run(1000);
            // Checks the stored alarms, not just the screen, so a row that only vanished from view
            // would fail here.
            assertEquals(left, AlarmRepository.loadAlarms(main).size());
            // the message dialog says so in light text on its dark window
            View dialog = ((AlarmDialogFragment) main.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof AlarmDialogFragment).findFirst().get()).getDialog().getWindow().getDecorView();
            TextView message = dialog.findViewById(R.id.custom_dialog_message);
            assertEquals("Alarm gelöscht", message.getText().toString());
            // A luminance above 0.8 means near-white text, readable on the dialog's dark
            // background.
            assertTrue(Color.luminance(message.getCurrentTextColor()) > 0.8f);
            AppStart.screenshot(dialog, "message-dialog");
            AppStart.run(3000);
        }
    }

    /** The ring of the alarm AlarmManager holds: its PendingIntent reaches AlarmBroadcastReceiver, which starts the ringing service. */
    private static AlarmService ring(MainActivity main) throws Exception {
        // Always the earliest alarm, which is why the tone and home-tile tests add each new alarm
        // a day sooner than the one before.
        ShadowAlarmManager.ScheduledAlarm next = alarms(main).getNextScheduledAlarm();
        // Clears services started earlier by the app, so getNextStartedService below returns the
        // one this ring started.
        shadowOf(main.getApplication()).clearStartedServices();
        // Sends the alarm's PendingIntent as AlarmManager would, which reaches
        // AlarmBroadcastReceiver.
        next.operation.send();
        AppStart.run(500);
        Intent serviceIntent = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(AlarmService.class.getName(), serviceIntent.getComponent().getClassName());
        // Robolectric records started services but does not run them, so the test builds
        // AlarmService from the very intent the receiver sent and delivers onStartCommand with
        // flags 0 and start id 1.
        AlarmService service = Robolectric.buildService(AlarmService.class, serviceIntent).create().startCommand(0, 1).get();
        AppStart.run(1000);
        return service;
    }

    /** The raw sound the ringing service's player was handed. */
    private static Uri ringingSound(AlarmService service) throws Exception {
        // Goes from the service's view model to its media view model's playbackController by
        // reflection, since none of these is exposed.
        AlarmRingerViewModel ringer = AppStart.field(service, "alarmViewModel");
        // exoPlayer$delegate holds the Kotlin Lazy behind the exoPlayer property; getValue returns
        // the player, creating it if it was never used.
        Lazy<ExoPlayer> player = AppStart.field(AppStart.field(ringer.getMediaViewModel(), "playbackController"), "exoPlayer$delegate");
        // The current media item's URI is the sound the player was handed, here a raw resource
        // URI.
        return player.getValue().getCurrentMediaItem().localConfiguration.uri;
    }

    /** The set-alarm screen's weekday button of the day the given number of days from today (its tag is the Calendar day). */
    private static View dayFromToday(MainActivity main, int days) {
        // Calendar numbers days 1 (Sunday) to 7 (Saturday). The formula shifts to 0–6, adds the
        // offset, wraps with % 7 and shifts back. On a Friday (6) with days 2: (6 − 1 + 2) % 7 + 1
        // = 1, which is Sunday.
        int day = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1 + days) % 7 + 1;
        // The buttons are found by tag inside the weekday layout, so the test does not depend on
        // which id belongs to which day.
        return main.findViewById(R.id.alarm_weekdays_layout).findViewWithTag(String.valueOf(day));
    }

    @Test
    public void scheduledAlarmRingsAndSnoozes() throws Exception {
        MainActivity main = addAlarm();
        AlarmService service = ring(main);
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The ringing notification is the first one posted; the checks below rely on it being the
        // alarm's.
        Notification ringNotification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(Notification.CATEGORY_ALARM, ringNotification.category);
        // the phone is locked when the alarm rings: the full-screen intent opens AlarmActivity over the lock screen
        shadowOf((android.app.KeyguardManager) main.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        // The full-screen intent's saved intent is what the system would start while the phone is
        // locked.
        Intent ringing = shadowOf(ringNotification.fullScreenIntent).getSavedIntent();
        // setup takes AlarmActivity through create, start and resume with that intent, as when it
        // opens over the lock screen.
        AlarmActivity activity = Robolectric.buildActivity(AlarmActivity.class, ringing).setup().get();
        AppStart.screenshot(activity, "alarm-ringing");
        List<String> seen = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), seen);
        assertTrue(seen.toString(), seen.contains("Stopp") && seen.contains("Schlummern"));
        // snooze: the service ends, its notification goes, the next ring is the snooze ten minutes on
        activity.findViewById(R.id.snooze_button_alarm_preview).performClick();
        AppStart.run(4000);
        // After the snooze, all three must hold: the service stopped itself, the notification is
        // cancelled and the activity is finishing.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertTrue(activity.isFinishing());
        // The gap is counted from now, after the four seconds run above, so it must be a little
        // under ten minutes. The lower bound of eight minutes leaves room for the time the test
        // itself takes.
        long snooze = alarms(main).getNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(String.valueOf(snooze), snooze > 8 * 60 * 1000 && snooze <= 10 * 60 * 1000);
    }

    @Test
    public void twoToneAlarmsPreviewAndRingTheirOwnSound() throws Exception {
        // Every MediaPlayer source gets a 60-second duration and no preparation delay, so the tone
        // previews can prepare and play under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        MainActivity main = start.startMain().get();
        AppStart.touch(main.findViewById(R.id.bottom_navigation_alarm));
        AppStart.run(1500);
        // The expected sounds for tone rows 1 and 2; row 0 is skipped, as i + 1 below shows.
        int[] sounds = {R.raw.__crunchy_fruehstueck, R.raw._stoesschen};
        for (int i = 0; i < sounds.length; i++) {
            // a tone alarm (each one a day sooner than the one before, so AlarmManager holds it) with the tone list's
            // second, then third tone: its preview plays that tone
            AppStart.touch(main.findViewById(R.id.add_alarm_footer_action));
            AppStart.run(3000);
            // Two days from today on the first round and one on the second, so each new alarm
            // rings sooner and is the one ring() fires.
            AppStart.touch(dayFromToday(main, 2 - i));
            AppStart.touch(main.findViewById(R.id.tone_alarm_type_text_view));
            AppStart.touch(main.findViewById(R.id.select_tone_button_set_alarm));
            AppStart.run(2000);
            RecyclerView tones = main.findViewById(R.id.recycler_view_tones);
            // Tapping a tone's image plays its preview through the shown fragment's player, which
            // is checked next.
            AppStart.touch(tones.getChildAt(i + 1).findViewById(R.id.tone_image));
            // Reads the set-alarm fragment's private player field and compares the raw resource it
            // was given.
            assertEquals(sounds[i], shadowOf((MediaPlayer) AppStart.field(shown(main), "player")).getSourceResId());
            AppStart.screenshot(main, "tone-list-" + i);
            // Tapping the row itself, not its image, selects the tone for the alarm.
            AppStart.touch(tones.getChildAt(i + 1).findViewById(R.id.tone_item_layout));
            AppStart.run(1500);
            AppStart.screenshot(main, "tone-alarm-" + i);
            AppStart.touch(main.findViewById(R.id.edit_finished_menu));
            AppStart.run(4000);
            // its ring plays the same tone
            assertEquals(RawResourceDataSource.buildRawResourceUri(sounds[i]), ringingSound(ring(main)));
        }
    }

    @Test
    public void alarmSetFromAHomeTileMarksAndRingsItsStation() throws Exception {
        // startHome also bridges the media session, so the check of what is playing at the end can
        // see the station.
        MainActivity main = start.startHome();
        // Each pair is a tile title and the media ID that playing that station must report.
        String[][] stations = {{"Kranich Radio Rock", "kranich-rock"}, {"Kranich Radio 80er", "kranich-80s"}};
        for (int i = 0; i < stations.length; i++) {
            // the tile's menu, "Alarm stellen": the set-alarm screen marks the station (and only it)
            AppStart.longPress(LivePlaybackJobTest.clickableTile(shown(main).getView(), stations[i][0]));
            AppStart.run(1000);
            // The context menu is a child fragment of the shown screen, tagged with its class
            // name.
            Fragment menu = shown(main).getChildFragmentManager().findFragmentByTag(ContextMenu.class.getName());
            AppStart.touch(menu.getView().findViewById(R.id.context_menu_item_alarm));
            AppStart.run(3000);
            RecyclerView channels = main.findViewById(R.id.alarm_channel_recycler_view);
            List<CharSequence> marked = new ArrayList<>();
            // Gathers the content description of every channel whose selected mark is shown, so a
            // second marked channel would appear in the list too.
            for (int c = 0; c < channels.getChildCount(); c++) {
                if (channels.getChildAt(c).findViewById(R.id.stream_selected_image).isShown()) {
                    marked.add(channels.getChildAt(c).findViewById(R.id.single_item_image).getContentDescription());
                }
            }
            // Exactly the station from the tile is marked, and nothing else.
            assertEquals(Arrays.asList(stations[i][0]), marked);
            AppStart.screenshot(main, "alarm-from-home-" + i);
            // The same sooner-each-round rule as the tone test, so ring() fires the alarm just
            // set.
            AppStart.touch(dayFromToday(main, 2 - i));
            AppStart.touch(main.findViewById(R.id.edit_finished_menu));
            AppStart.run(4000);
            // its ring plays the station (a station's first play brings a pre-roll ad and its banner first)
            ring(main);
            // A session connection to MusicService, used here only to read what is now playing.
            MediaSessionConnection connection = MediaSessionConnection.connect(main, new ComponentName(main, MusicService.class));
            // Waits in half-second steps, up to 20 of them, while the ad banner is up or the
            // playing media ID is not yet this station's.
            for (int wait = 0; wait < 20 && (main.findViewById(R.id.ad_banner).isShown()
                    || !stations[i][1].equals(connection.getNowPlaying().getValue().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))); wait++) {
                AppStart.run(500);
            }
            // Checked again after the loop, so a wait that ran out fails here with both IDs in the
            // message.
            assertEquals(stations[i][1], connection.getNowPlaying().getValue().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
        }
    }
}

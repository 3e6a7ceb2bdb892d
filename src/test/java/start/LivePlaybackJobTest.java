/*
 * Robolectric UI tests that start the app's MainActivity, find home tiles by their visible text,
 * and tap or long-press them. Each test then checks which fragment `AppStart.shown` reports, the
 * state of the `MusicService` media session through a separate `MediaSessionConnection`, and the
 * requests recorded by `start.backend`. `tile` and `clickableTile` turn a visible text into the
 * view to touch. The other helpers open context menus, read share links, open links in a new
 * activity, wait for playback and compare screen positions. Time moves through `AppStart.run` and
 * the main looper's `idleFor`, and the polling helpers also sleep in real time.
 */
package start;

import static start.AppStart.shown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.android.uamp.media.MusicService;
import com.obvetix.radiolikemee.MainActivity;
import com.obvetix.radiolikemee.ui.fragments.sleep.SleepCountdownFragment;
import com.obvetix.radiolikemee.ui.fragments.sleep.SleepTimerFragment;
import com.obvetix.radiolikemee.ui.player.PlayerFragment;
import com.obvetix.radiolikemee.ui.views.ContextMenu;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.media.browse.MediaSessionConnection;
import app.playback.CarouselAdapter;
import de.regiocast.barbaradio.R;

/**
 * Native graphics mode and a fixed 360x640dp xhdpi configuration give every test the same layout
 * sizes, so the position checks below (content ending above the mini player, the wheel item
 * centred) are computed for one known screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LivePlaybackJobTest {

    /**
     * Recreated before every test; `streams`, `played` and the last test read its backend request
     * log, and the last test also reads its context.
     */
    private AppStart start;

    /**
     * A fresh `AppStart` per test keeps each test's setup separate from the tests before it.
     */
    @Before
    public void setUp() throws Exception {
        start = new AppStart();
    }

    /**
     * Closes the instance built in `setUp` after each test, whether the test passed or failed.
     */
    @After
    public void tearDown() {
        start.close();
    }

    /** The view (a tile) whose subtree shows the text. */
    static View tile(View view, String text) {
        // Matches only a TextView that is shown and whose text equals the wanted text exactly;
        // `contentEquals` compares by content, so styled text with the same characters matches
        // too.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Depth-first search over the children in order; the first match found is the one
        // returned.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tile(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    // When the match is a direct, non-clickable child, its parent is returned
                    // instead, and a deeper result is passed up unchanged. For a tile group
                    // holding a plain label, the result is that group, not the label; a clickable
                    // label is returned itself.
                    return found == ((ViewGroup) view).getChildAt(i) && !found.isClickable() ? view : found;
                }
            }
        }
        // Null when no shown TextView has the text; callers that click the result without a check
        // then fail with a NullPointerException.
        return null;
    }

    /**
     * Climbs from the view `tile` found to the nearest view with a click listener, so a tap
     * reaches the handler even when the click is set on an outer container; returns null when
     * `tile` finds nothing.
     */
    static View clickableTile(View view, String text) {
        View found = tile(view, text);
        while (found != null && !found.hasOnClickListeners()) {
            found = (View) found.getParent();
        }
        return found;
    }

    /**
     * Long-presses the named tile, then looks the menu up by the ContextMenu class name in the
     * child fragment manager of the fragment shown at that moment; null if no menu opened under
     * that tag.
     */
    private static Fragment contextMenu(MainActivity main, String stream) throws InterruptedException {
        clickableTile(shown(main).getView(), stream).performLongClick();
        AppStart.run(1000);
        return shown(main).getChildFragmentManager().findFragmentByTag(ContextMenu.class.getName());
    }

    @Test
    public void homeTapOpensThePlayerAndLongPressTheContextMenu() throws Exception {
        // The tile long-pressed and the one tapped later are different stations, so the menu check
        // and the player check are independent.
        MainActivity main = start.startHome();
        Fragment menu = contextMenu(main, "Kranich Radio");
        assertNotNull(menu);
        // All four menu rows must be shown, not merely present in the layout.
        for (int id : new int[] {R.id.context_menu_item_favorite, R.id.context_menu_item_alarm, R.id.context_menu_item_sleep, R.id.context_menu_item_share}) {
            assertTrue(menu.getView().findViewById(id).isShown());
        }
        assertEquals("Kranich Radio", ((TextView) menu.getView().findViewById(R.id.title_context_menu)).getText().toString());
        // Closes the menu before the tap so the tile below receives it.
        menu.getView().findViewById(R.id.close_button_context_menu).performClick();
        AppStart.run(500);
        clickableTile(shown(main).getView(), "Kranich Radio Hits").performClick();
        AppStart.run(1000);
        assertEquals(PlayerFragment.class, shown(main).getClass());
    }

    @Test
    public void tappedStreamPlaysThroughTheServiceAndTheMiniPlayerOpensThePlayer() throws Exception {
        MainActivity main = start.startHome();
        clickableTile(shown(main).getView(), "Kranich Radio Hits").performClick();
        AppStart.run(1500);
        // Connects to the service's session directly, so the check sees what the service plays
        // rather than what the UI shows.
        MediaSessionConnection connection = MediaSessionConnection.connect(main, new ComponentName(main, MusicService.class));
        int state = connection.getPlaybackState().getValue().getState();
        // Buffering also counts, because the stream may still be loading when the check runs.
        assertTrue("state " + state, state == PlaybackStateCompat.STATE_BUFFERING || state == PlaybackStateCompat.STATE_PLAYING);
        MediaMetadataCompat now = connection.getNowPlaying().getValue();
        assertEquals("kranich-hits", now.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
        // The URI must start with the backend's base URL with its scheme changed to https,
        // followed by the stream path; the trailing `&` requires more query parameters. The URI is
        // the failure message, so a mismatch prints it.
        assertTrue(now.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI), now.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI)
                .startsWith(start.backend.baseUrl().replace("http:", "https:") + "content/stream?station=kranich-hits&q=lq&"));
        // its first play brings the iRIS banner, closed by its button
        AppStart.touch(main.findViewById(R.id.close_ad));
        // back on the home screen the mini player shows the stream; tapping it opens the full player
        main.onBackPressed();
        AppStart.run(1000);
        assertTrue(main.findViewById(R.id.controls_container).isShown());
        assertEquals("Kranich Radio Hits", ((TextView) main.findViewById(R.id.title)).getText().toString());
        // its texts read light on its dark bar
        for (int id : new int[] {R.id.title, R.id.artist}) {
            // `Color.luminance` runs from 0 (black) to 1 (white); above 0.8 means near-white text.
            assertTrue(Color.luminance(((TextView) main.findViewById(id)).getCurrentTextColor()) > 0.8f);
        }
        AppStart.screenshot(main, "mini-player");
        // Clicks the root view of the fragment placed in the playback-controls container, which is
        // the mini player.
        main.getSupportFragmentManager().findFragmentById(R.id.fragment_playback_controls).getView().performClick();
        AppStart.run(1000);
        assertEquals(PlayerFragment.class, shown(main).getClass());
        AppStart.screenshot(main, "player");
    }

    @Test
    public void sleepFromTheContextMenuStartsTheCountdown() throws Exception {
        MainActivity main = start.startHome();
        // a station plays: home and the screens opened over it end above the mini player
        AppStart.touch(clickableTile(shown(main).getView(), "Kranich Radio"));
        AppStart.run(1500);
        AppStart.touch(main.findViewById(R.id.close_ad));
        main.onBackPressed();
        AppStart.run(1000);
        // Both values are window coordinates, so the comparison holds even though the two views
        // sit in different parents.
        assertTrue(bottom(shown(main).getView()) <= top(main.findViewById(R.id.controls_container)));
        // the station's sleep timer shows its card marked; one opened from a podcast tile keeps it
        for (String tile : new String[] {"Kranich Radio", "Der Morgen"}) {
            // The sleep row of each tile's menu opens the sleep timer; the second tile's menu
            // opens from the home screen because the first pass goes back.
            contextMenu(main, tile).getView().findViewById(R.id.context_menu_item_sleep).performClick();
            AppStart.run(1500);
            assertEquals(SleepTimerFragment.class, shown(main).getClass());
            RecyclerView channels = shown(main).getView().findViewById(R.id.recyclerViewSleepChannels);
            List<String> marked = new ArrayList<>();
            // Collects the texts of every visible card whose selection mark is shown; exactly one
            // card must be marked, the playing station, whichever tile opened the screen.
            for (int i = 0; i < channels.getChildCount(); i++) {
                if (channels.getChildAt(i).findViewById(R.id.stream_selected_image).isShown()) {
                    AppStart.texts(channels.getChildAt(i), marked);
                }
            }
            assertEquals(tile, "[Kranich Radio]", marked.toString());
            assertTrue(bottom(shown(main).getView()) <= top(main.findViewById(R.id.controls_container)));
            // Only the first pass goes back to home; the second leaves the sleep timer open for
            // the steps that follow.
            if (tile.equals("Kranich Radio")) {
                AppStart.screenshot(main, "sleep-timer-mini-player");
                main.onBackPressed();
                AppStart.run(1000);
            }
        }
        // with both sleep-aid groups shown, a 6-minute episode chosen by touch moves the wheel to 06
        assertEquals(2, ((RecyclerView) shown(main).getView().findViewById(R.id.recyclerViewSleepAids)).getChildCount());
        AppStart.touch(shown(main).getView().findViewById(R.id.containerPodcastsButton));
        AppStart.run(1500);
        AppStart.touch(tile(shown(main).getView(), "Kranich Talk"));
        AppStart.run(1500);
        AppStart.touch(tile(shown(main).getView(), "Kranich Talk, Folge 1"));
        AppStart.run(1500);
        RecyclerView minutes = shown(main).getView().findViewById(R.id.recyclerViewMinutes);
        // The wheel's values start at 01, so adapter position n holds n+1 minutes: position 5 is
        // "06" and position 59 is "60".
        View six = minutes.findViewHolderForAdapterPosition(5).itemView;
        assertEquals("06", ((TextView) six.findViewById(R.id.wheel_item_text_view)).getText().toString());
        // The item's vertical midpoint must equal half the list height, which means the wheel
        // scrolled it to the centre; for a 300 px list both sides must be 150.
        assertEquals(minutes.getHeight() / 2, (six.getTop() + six.getBottom()) / 2);
        // and a 70-minute one to its last value, 60
        AppStart.touch(shown(main).getView().findViewById(R.id.containerPodcastsButton));
        AppStart.run(1500);
        AppStart.touch(tile(shown(main).getView(), "Kranich Talk"));
        AppStart.run(1500);
        AppStart.touch(tile(shown(main).getView(), "Kranich Talk, Folge 2"));
        AppStart.run(1500);
        RecyclerView wheel = shown(main).getView().findViewById(R.id.recyclerViewMinutes);
        // The 70-minute episode is longer than the wheel's last value, and the test expects the
        // wheel to show that last value, 60.
        View last = wheel.findViewHolderForAdapterPosition(59).itemView;
        assertEquals("60", ((TextView) last.findViewById(R.id.wheel_item_text_view)).getText().toString());
        assertEquals(wheel.getHeight() / 2, (last.getTop() + last.getBottom()) / 2);
        AppStart.touch(shown(main).getView().findViewById(R.id.buttonStartSleep));
        AppStart.run(2500);
        assertEquals(SleepCountdownFragment.class, shown(main).getClass());
        // the countdown runs the minutes shown
        String shownTime = ((TextView) shown(main).getView()).getText().toString();
        // The 60 minutes chosen on the wheel must show as 59:5x once the first seconds have
        // passed.
        assertTrue(shownTime, shownTime.matches("59:5\\d"));
        // Kept before the wait, because after the countdown ends the shown fragment changes while
        // this view keeps its last text.
        TextView countdown = (TextView) shown(main).getView();
        // at the end of the countdown playback stops
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60L * Integer.parseInt(shownTime.substring(0, 2)) + Integer.parseInt(shownTime.substring(3)) + 2));
        AppStart.run(1000);
        assertEquals("00:00", countdown.getText().toString());
        MediaSessionConnection connection = MediaSessionConnection.connect(main, new ComponentName(main, MusicService.class));
        int state = connection.getPlaybackState().getValue().getState();
        // Any state other than buffering or playing counts as stopped here.
        assertTrue("state " + state, state != PlaybackStateCompat.STATE_BUFFERING && state != PlaybackStateCompat.STATE_PLAYING);
        // the stop reached the session (no item is active any more) and the countdown screen closed
        assertEquals(MediaSessionCompat.QueueItem.UNKNOWN_ID, connection.getPlaybackState().getValue().getActiveQueueItemId());
        assertEquals(SleepTimerFragment.class, shown(main).getClass());
    }

    @Test
    public void sleepCountdownEndingWhileTheAppIsAwayClosesWhenItComesBack() throws Exception {
        // Uses the controller rather than only the activity, so the test can drive the lifecycle
        // by hand.
        ActivityController<MainActivity> controller = start.startMain();
        MainActivity main = controller.get();
        // The countdown is started with the timer's preset value, without touching the wheel.
        AppStart.touch(contextMenu(main, "Kranich Radio").getView().findViewById(R.id.context_menu_item_sleep));
        AppStart.run(1500);
        AppStart.touch(shown(main).getView().findViewById(R.id.buttonStartSleep));
        AppStart.run(2500);
        assertEquals(SleepCountdownFragment.class, shown(main).getClass());
        // the app goes to the background and the countdown ends there; back in front, the countdown screen is closed
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        // Coming back to the foreground must close the finished countdown and leave the sleep
        // timer shown.
        controller.start().resume();
        AppStart.run(1000);
        assertEquals(SleepTimerFragment.class, shown(main).getClass());
    }

    @Test
    public void menusShowTheirWordsAndAStationLinkFromEitherOpensThePlayerAsItsTile() throws Exception {
        MainActivity main = start.startHome();
        // a tile's menu and the player's "Menü": each row shows its word, light on the dark menu, and shares the station
        AppStart.longPress(clickableTile(shown(main).getView(), "Kranich Radio Rock"));
        AppStart.run(1000);
        // Reads the link from a tile's context menu first; at this point nothing is playing.
        String rock = sharedLink(main, shown(main).getChildFragmentManager().findFragmentByTag(ContextMenu.class.getName()), "context-menu",
                R.id.context_menu_item_share, R.id.title_context_menu, R.id.context_menu_item_favorite, R.id.context_menu_item_alarm, R.id.context_menu_item_sleep);
        AppStart.touch(clickableTile(shown(main).getView(), "Kranich Radio Hits"));
        AppStart.run(3000);
        // its first play brings the iRIS banner over the screen, closed by its button
        AppStart.touch(main.findViewById(R.id.close_ad));
        AppStart.touch(shown(main).getView().findViewById(R.id.ivContextMenu));
        AppStart.run(1000);
        // The player's menu is a different dialog, found by its own tag, and has an extra close
        // row that must also be light and non-empty.
        String hits = sharedLink(main, shown(main).getChildFragmentManager().findFragmentByTag("dialogContextMenuTag"), "player-menu",
                R.id.tvShare, R.id.tvMediaTitle, R.id.tvFavorite, R.id.tvAlarm, R.id.tvSleep, R.id.tvClose);
        // each link opened in the app (a new MainActivity) shows its station's player as its tile does; the station
        // playing is asked for once, as a tap on its tile asks for it
        long asked = streams("kranich-hits");
        List<String> programme = new ArrayList<>();
        AppStart.texts(linked(hits, "Kranich Radio Hits").findViewById(R.id.rvMediaContent), programme);
        assertTrue(programme.toString(), programme.stream().anyMatch(text -> text.matches("\\d\\d:\\d\\d")));
        // Opening the link must add exactly one stream request for the station that is already
        // playing.
        assertEquals(asked + 1, streams("kranich-hits"));
        main = linked(rock, "Kranich Radio Rock");
        // linked while Hits plays, Rock too is asked for once
        assertEquals(1, streams("kranich-rock"));
        // The session must now play the linked station in place of the one that was playing.
        assertEquals("kranich-rock", MediaSessionConnection.connect(main, new ComponentName(main, MusicService.class))
                .getNowPlaying().getValue().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
        // its "Menü" works: the sleep row opens the sleep timer
        AppStart.touch(shown(main).getView().findViewById(R.id.ivContextMenu));
        AppStart.run(1000);
        // The player menu is looked up again in the new activity's shown fragment, by the same
        // tag.
        AppStart.touch(shown(main).getChildFragmentManager().findFragmentByTag("dialogContextMenuTag").getView().findViewById(R.id.tvSleep));
        AppStart.run(1000);
        assertEquals(SleepTimerFragment.class, shown(main).getClass());
    }

    /** Checks the menu's rows (share first), saves its screenshot, and returns the link its share row gives. */
    private static String sharedLink(MainActivity main, Fragment menu, String name, int... rows) throws Exception {
        // Each row must be shown, non-empty and near-white; the failure message gives the text and
        // the colour in hex.
        for (int id : rows) {
            TextView row = menu.getView().findViewById(id);
            assertTrue(row.getText() + " " + Integer.toHexString(row.getCurrentTextColor()),
                    row.isShown() && row.getText().length() > 0 && Color.luminance(row.getCurrentTextColor()) > 0.8f);
        }
        // The cast needs a DialogFragment; the screenshot is taken of the dialog's own window,
        // which sits outside the activity's views.
        AppStart.screenshot(((DialogFragment) menu).getDialog().getWindow().getDecorView(), name);
        // Touches the first row, so callers must pass the share row first.
        AppStart.touch(menu.getView().findViewById(rows[0]));
        // Share starts a chooser activity; the real share intent travels in its EXTRA_INTENT, and
        // the message is that intent's EXTRA_TEXT.
        String text = shadowOf(main).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        return text.substring(text.indexOf("https://"));
    }

    /** The link opened in a new MainActivity: the player shows the station's title and its card. */
    private static MainActivity linked(String link, String title) throws Exception {
        // `setup()` runs the new activity through create, start and resume with the VIEW intent,
        // just as opening the link from outside the app would.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        AppStart.run(3000);
        assertEquals(PlayerFragment.class, shown(main).getClass());
        TextView shownTitle = shown(main).getView().findViewById(R.id.tvRadioToolbarTitle);
        assertEquals(title, shownTitle.getText().toString());
        assertTrue(Color.luminance(shownTitle.getCurrentTextColor()) > 0.8f);
        // The carousel's selected station must match the toolbar title, so the link selected the
        // right card as well as the right title.
        assertEquals(title, ((CarouselAdapter) ((RecyclerView) shown(main).getView().findViewById(R.id.rvCarousel)).getAdapter()).getSelectedItem().getMediaTitle());
        AppStart.screenshot(main, "station-link");
        return main;
    }

    private long streams(String station) {
        // Counts recorded request lines containing "station=<id>&"; the trailing `&` stops an id
        // from matching a longer id that begins with it.
        return start.backend.requests().stream().filter(r -> r.contains("station=" + station + "&")).count();
    }

    private static int top(View view) {
        // `getLocationInWindow` writes x then y into the array; only y is used.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    /**
     * The bottom edge in window coordinates: window top plus height.
     */
    private static int bottom(View view) {
        return top(view) + view.getHeight();
    }

    @Test
    public void playerListsTheSectionsStationsAndSwitchesBetweenThem() throws Exception {
        MainActivity main = start.startHome();
        clickableTile(shown(main).getView(), "Kranich Radio Rock").performClick();
        AppStart.run(2000);
        RecyclerView carousel = shown(main).getView().findViewById(R.id.rvCarousel);
        // the section's two stations, the tapped one selected
        assertEquals(2, carousel.getAdapter().getItemCount());
        assertEquals(0, ((CarouselAdapter) carousel.getAdapter()).getCurrentIndex());
        // a tap on the other station selects it, a second tap plays it
        clickableTile(carousel, "Kranich Radio 80er").performClick();
        AppStart.run(1500);
        assertEquals(1, ((CarouselAdapter) carousel.getAdapter()).getCurrentIndex());
        MediaSessionConnection connection = MediaSessionConnection.connect(main, new ComponentName(main, MusicService.class));
        List<String> seen = new ArrayList<>();
        // Records a "mediaId state" pair on every playback-state change, reading the item playing
        // at that moment, so `played` can wait for one exact pair.
        connection.getPlaybackState().observeForever(state -> seen.add(connection.getNowPlaying().getValue().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) + " " + state.getState()));
        // A tap on the card already selected is the second tap, which starts playback.
        carousel.findViewHolderForAdapterPosition(1).itemView.performClick();
        played(seen, "kranich-80s");
    }

    /** Runs the clock until the session has played the media, at most thirty seconds (the stream's loader runs in real time). */
    private void played(List<String> seen, String mediaId) throws InterruptedException {
        // Up to 150 rounds, each running the app 200 ms and sleeping 160 ms in real time; it stops
        // early once the "<id> playing" pair appears.
        for (int i = 0; i < 150 && !seen.contains(mediaId + " " + PlaybackStateCompat.STATE_PLAYING); i++) {
            AppStart.run(200);
            Thread.sleep(160);
        }
        // On failure, prints the states seen and the backend's request log.
        assertTrue(seen + " " + start.backend.requests(), seen.contains(mediaId + " " + PlaybackStateCompat.STATE_PLAYING));
    }

    @Test
    public void tappedStationsPlayOverTlsWithTheirProgrammeAndAreTracked() throws Exception {
        MainActivity main = start.startHome();
        MediaSessionConnection connection = MediaSessionConnection.connect(main, new ComponentName(main, MusicService.class));
        List<String> seen = new ArrayList<>();
        connection.getPlaybackState().observeForever(state -> seen.add(connection.getNowPlaying().getValue().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) + " " + state.getState()));
        // the first station plays its stream over TLS
        clickableTile(shown(main).getView(), "Kranich Radio Chill").performClick();
        played(seen, "kranich-chill");
        // The stream's URI must use https.
        assertTrue(connection.getNowPlaying().getValue().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI).startsWith("https://"));
        // the full player shows the stand-in's programme of the station: a song on air as now-playing ("artist - title")
        // and the other entries below it
        List<String> songs = new ArrayList<>();
        // Reads the backend's JSON data file from a path relative to the working directory, then
        // takes this station's programme object.
        JsonObject epg = JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/backend/backend-data.json")), "UTF-8"))
                .getAsJsonObject().getAsJsonObject("epg").getAsJsonObject("flow-kranich-chill");
        for (String list : new String[] {"program", "playlist"}) {
            for (JsonElement element : epg.getAsJsonArray(list)) {
                // Takes the first entry nested in the first entry of each programme and playlist
                // item; both "artist - title" and the bare title are stored, so either form on
                // screen counts.
                JsonObject song = element.getAsJsonObject().getAsJsonArray("entry").get(0).getAsJsonObject().getAsJsonArray("entry").get(0).getAsJsonObject();
                songs.add(song.get("artist").getAsString() + " - " + song.get("title").getAsString());
                songs.add(song.get("title").getAsString());
            }
        }
        List<String> texts = new ArrayList<>();
        // Polls up to 100 rounds, rebuilding the list of shown texts each time, until at least two
        // of them match programme entries.
        for (int i = 0; i < 100 && texts.stream().filter(songs::contains).count() < 2; i++) {
            AppStart.run(200);
            Thread.sleep(160);
            texts.clear();
            AppStart.texts(shown(main).getView(), texts);
        }
        assertEquals(PlayerFragment.class, shown(main).getClass());
        // Needs both forms: an "artist - title" now-playing line and a bare-title entry below it.
        assertTrue(texts.toString(), texts.stream().anyMatch(text -> text.contains(" - ") && songs.contains(text))
                && texts.stream().anyMatch(text -> !text.contains(" - ") && songs.contains(text)));
        // an episode queue ends, paused as its last episode ends (by the notification's pause)
        AppStart.touch(main.findViewById(R.id.close_ad));
        AppStart.touch(main.findViewById(R.id.bottom_navigation_podcast));
        AppStart.run(3000);
        AppStart.touch(main.findViewById(R.id.imageViewFeatured));
        AppStart.run(3000);
        // Starts playback of the first item in the featured list.
        AppStart.touch(((RecyclerView) shown(main).getView().findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageViewPlay));
        // Waits up to 50 rounds for the queue's last episode to reach the stopped state.
        for (int i = 0; i < 50 && !seen.contains("feed-morning-ep3 " + PlaybackStateCompat.STATE_STOPPED); i++) {
            AppStart.run(200);
            Thread.sleep(160);
        }
        assertTrue(seen.toString(), seen.contains("feed-morning-ep3 " + PlaybackStateCompat.STATE_STOPPED));
        // Pauses through the session, so the next station tap starts from a paused player.
        connection.getTransportControls().pause();
        // a second station's tile then plays its pre-roll and the station, which the mini player names and pauses
        AppStart.touch(main.findViewById(R.id.bottom_navigation_home));
        AppStart.run(1000);
        AppStart.touch(clickableTile(shown(main).getView(), "Kranich Radio Hits"));
        played(seen, "kranich-hits");
        // A request to the VAST endpoint shows that the pre-roll was fetched.
        assertTrue(start.backend.requests().stream().anyMatch(r -> r.startsWith("GET /content/vast?")));
        main.onBackPressed();
        AppStart.run(1000);
        assertEquals("Kranich Radio Hits", ((TextView) main.findViewById(R.id.title)).getText().toString());
        // The mini player's play/pause button must pause the session, checked through the session
        // state.
        AppStart.touch(main.findViewById(R.id.play_pause));
        AppStart.run(500);
        assertEquals(PlaybackStateCompat.STATE_PAUSED, connection.getPlaybackState().getValue().getState());
        // playing, each asked the stand-in for its EPG, and PlaybackTracker counted its play
        for (String[] station : new String[][] {{"kranich-chill", "Kranich Radio Chill"}, {"kranich-hits", "Kranich Radio Hits"}}) {
            // Each station must have requested its own EPG by id, and its play must be stored
            // under "stream/play/<title>" in the offline_analytics preferences.
            assertTrue(start.backend.requests().toString(), start.backend.requests().stream().anyMatch(r -> r.startsWith("GET /content/epg?epgId=epg-" + station[0] + "&")));
            assertNotNull(start.context.getSharedPreferences("offline_analytics", 0).getAll().get("stream/play/" + station[1]));
        }
    }
}

/*
 * Launches the app through AppStart as far as MainActivity and checks where users land: the home
 * screen's content, each bottom tab's screen, the action_command broadcast, the messenger's login
 * gate, deep links with back navigation, and links shared from home tiles. A new AppStart is built
 * before each test and closed after it. The system property start.open lets startReachesHome open
 * a tab or a link instead and then only take a screenshot. shareLink reuses the tile lookups of
 * LivePlaybackJobTest and reads the shared text from the chooser intent.
 */
package start;

import static start.AppStart.shown;
import static start.AppStart.texts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetix.radiolikemee.MainActivity;
import com.obvetix.radiolikemee.model.CommandNew;
import com.obvetix.radiolikemee.ui.registration.RegisterActivity;
import com.obvetix.radiolikemee.ui.views.ContextMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.regiocast.barbaradio.R;
import podcast.series.screen.PodcastSeriesDetailFragment;

/**
 * The program as its users start it (the README's start command runs startReachesHome): App from the manifest,
 * the launcher IntroActivity through the onboarding, then MainActivity with the home screen from the backend
 * stand-in's start page; then the tabs and a deep link.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    private AppStart start;

    @Before
    public void setUp() throws Exception {
        // Built before every test so each one starts from its own app and backend.
        start = new AppStart();
    }

    @After
    public void tearDown() {
        start.close();
    }

    @Test
    public void startReachesHome() throws Exception {
        MainActivity main = start.startMain().get();
        // a tab or command by name: -Dstart.open=podcasts (a tab) or -Dstart.open=https://radio.example/alarm
        String open = System.getProperty("start.open", "");
        if (open.startsWith("https://")) {
            // a link starts MainActivity with it, as Android does (it has the standard launch mode)
            main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(open))).setup().get();
        } else if (!open.isEmpty()) {
            // The tab's view id is looked up by name, so open must complete a bottom_navigation_
            // id.
            main.findViewById(main.getResources().getIdentifier("bottom_navigation_" + open, "id", main.getPackageName())).performClick();
        }
        AppStart.run(2000);
        AppStart.screenshot(main, "start");
        // With open set, only the screenshot is taken; the checks below hold for plain home alone.
        if (!open.isEmpty()) {
            return;
        }
        assertEquals("home.HomeFragment", shown(main).getClass().getName());
        List<String> seen = new ArrayList<>();
        texts(shown(main).getView(), seen);
        // the stand-in's start page: the favourites first, then its sections
        assertTrue(seen.toString(), seen.indexOf("Für dich") == 0 && seen.contains("Service") && seen.contains("Kranich Radio Hits"));
    }

    @Test
    public void tabsAndTheCommandBroadcastOpenTheirScreensWithTheLoginGateOnTheMessenger() throws Exception {
        MainActivity main = start.startMain().get();
        // Each pair is a tab suffix for the bottom_navigation_ id and the class name of the
        // fragment that tab must show.
        String[][] tabs = {
                {"podcast", "ui.podcast.home.PodcastsHomeFragment"},
                {"alarm", "com.obvetix.radiolikemee.ui.fragments.alarm.alarmlist.AlarmFragment"},
                {"settings", "com.obvetix.radiolikemee.ui.fragments.settings.SettingsFragment"},
                {"home", "home.HomeFragment"}};
        for (String[] tab : tabs) {
            main.findViewById(main.getResources().getIdentifier("bottom_navigation_" + tab[0], "id", main.getPackageName())).performClick();
            AppStart.run(1500);
            // The tab name is the failure message, so a failure names the tab that showed the
            // wrong screen.
            assertEquals(tab[0], tab[1], shown(main).getClass().getName());
        }
        // the action_command broadcast (as a push deep link sends it) opens its target
        main.sendBroadcast(new Intent("action_command").putExtra("command_new",
                CommandNew.fromUri(Uri.parse("https://radio.example/alarm"), "", "", false)));
        // The broadcast's command, built from the alarm link, opens the alarm list.
        AppStart.run(1500);
        assertEquals("com.obvetix.radiolikemee.ui.fragments.alarm.alarmlist.AlarmFragment", shown(main).getClass().getName());
        // a new user is not logged in: the messenger tab asks for the login first
        main.findViewById(R.id.bottom_navigation_messenger).performClick();
        AppStart.run(1500);
        // A user who isn't logged in gets RegisterActivity started instead of the messenger
        // screen.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(RegisterActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void deepLinkOpensItsScreenAndBackLeavesFromHome() throws Exception {
        // Onboarding runs without opening MainActivity, so the link intent is its first start.
        start.onboard();
        // a link from outside starts MainActivity with it, as Android does
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://radio.example/podcast"))).setup();
        MainActivity main = controller.get();
        AppStart.run(3000);
        assertEquals("ui.podcast.home.PodcastsHomeFragment", shown(main).getClass().getName());
        // The first back goes from the linked screen to home without finishing; the second
        // finishes the activity.
        main.onBackPressed();
        AppStart.run(1000);
        assertEquals("home.HomeFragment", shown(main).getClass().getName());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** A long press on the home tile, then a touch on share in its menu; returns the link shared. */
    private static String shareLink(MainActivity main, View row, String tile) throws InterruptedException {
        // A long click opens the tile's ContextMenu, found by its class name tag on the shown
        // fragment.
        LivePlaybackJobTest.clickableTile(row, tile).performLongClick();
        AppStart.run(1000);
        Fragment menu = shown(main).getChildFragmentManager().findFragmentByTag(ContextMenu.class.getName());
        AppStart.touch(menu.getView().findViewById(R.id.context_menu_item_share));
        String text = shadowOf(main).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        return text.substring(text.indexOf("https://"));
    }

    @Test
    public void homeTilesWithoutStreamShowAndSharedLinksOpenWhatWasShared() throws Exception {
        MainActivity main = start.startMain().get();
        // a "Für dich" station's link carries its flow id
        assertTrue(shareLink(main, shown(main).getView(), "Kranich Radio").endsWith("/stream?id=flow-kranich-1"));
        // the stand-in's section of a web tile, a messenger tile and two podcast tiles shows all four
        RecyclerView home = shown(main).getView().findViewById(R.id.home_recycler_view);
        // Scrolls to the last item so the section holding the web tile is laid out.
        home.scrollToPosition(home.getAdapter().getItemCount() - 1);
        AppStart.run(1000);
        View row = LivePlaybackJobTest.tile(home, "Region im Netz");
        // Climbs from the tile to the nearest RecyclerView, the row holding that section's tiles.
        while (!(row instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        List<String> seen = new ArrayList<>();
        texts(row, seen);
        // The section shows exactly these four tiles in this order.
        assertEquals(Arrays.asList("Region im Netz", "Ans Studio", "Der Morgen", "Kranich Talk"), seen);
        // a shared podcast's link opened in the app shows that podcast
        // (a link starts MainActivity with it, as Android does)
        main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(shareLink(main, row, "Kranich Talk")))).setup().get();
        AppStart.run(3000);
        assertEquals(PodcastSeriesDetailFragment.class, shown(main).getClass());
        // The series page shows the shared podcast's title.
        assertEquals("Kranich Talk", ((TextView) shown(main).getView().findViewById(R.id.textViewTitle)).getText().toString());
        // a touch on the series page stays there (home's tiles lie below it)
        AppStart.touch(shown(main).getView().findViewById(R.id.imageView));
        AppStart.run(1000);
        assertEquals(PodcastSeriesDetailFragment.class, shown(main).getClass());
    }
}

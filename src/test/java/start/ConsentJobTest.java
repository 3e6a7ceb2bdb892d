/*
 * Drives the app under Robolectric through the settings screens and checks that the privacy
 * switches and topic switches change what reaches the analytics log tag and the push channel's tag
 * groups. Each test builds a fresh AppStart in setUp and closes it in tearDown, so tests share no
 * app state. The click helper pairs every view click with an AppStart.run call, so each lookup
 * that follows sees the screen the click led to. pushTags reads the push channel's private tag map
 * by reflection, so the tags can be compared with the switches the screen shows.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.obvetix.radiolikemee.MainActivity;
import com.obvetix.radiolikemee.ui.podcast.series.DownloadService;
import com.obvetix.regiocastapi.model.PushNotificationTopic;
import com.urbanairship.UAirship;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import de.regiocast.barbaradio.R;

/**
 * The user's choices on the privacy screen and the topics screen reach Krux and the push provider's tags.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ConsentJobTest {

    /**
     * Each test creates its own instance and closes it in tearDown; startMain returns the activity
     * controller whose get() is the MainActivity used below.
     */
    private AppStart start;

    @Before
    public void setUp() throws Exception {
        start = new AppStart();
    }

    @After
    public void tearDown() {
        start.close();
    }

    /**
     * Looks the id up in the whole activity, so the view must be attached; if findViewById returns
     * null, performClick throws and the test fails at that step.
     */
    private static void click(MainActivity main, int id) throws InterruptedException {
        main.findViewById(id).performClick();
        // Every click is followed by the same 2000 ms AppStart.run, so the next findViewById runs
        // only after the click has been given time to take effect.
        AppStart.run(2000);
    }

    @Test
    public void kruxGetsNoEventAfterItIsSwitchedOff() throws Exception {
        MainActivity main = start.startMain().get();
        click(main, R.id.bottom_navigation_settings);
        click(main, R.id.settings_privacy);
        // on the privacy page of the onboarding the user allowed everything
        assertTrue(((CompoundButton) main.findViewById(R.id.switchKruxAnalytics)).isChecked());
        // The switch starts checked, so this one click turns the analytics switch off.
        click(main, R.id.switchKruxAnalytics);
        // the app logs each page view it sends to Krux under that name
        int sent = ShadowLog.getLogsForTag("Krux").size();
        // the series screen binds the download service, as Android would
        Intent bind = new Intent(main, DownloadService.class);
        // Robolectric does not bind services by itself; registering the binder of a created
        // DownloadService for this intent lets the series screen's bindService call connect, so
        // that screen can open.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                bind.getComponent(), Robolectric.buildService(DownloadService.class).create().get().onBind(bind));
        click(main, R.id.bottom_navigation_podcast);
        click(main, R.id.imageViewFeatured);
        assertEquals("PodcastSeriesDetailFragment", AppStart.shown(main).getClass().getSimpleName());
        // Equal counts mean that opening the podcast tab and the series screen added no log line
        // under the tag.
        assertEquals(sent, ShadowLog.getLogsForTag("Krux").size());
    }

    @Test
    public void topicTagsFollowThePersonalContentOptIn() throws Exception {
        MainActivity main = start.startMain().get();
        click(main, R.id.bottom_navigation_settings);
        click(main, R.id.settings_notification_topics);
        // opted in on the onboarding: every topic is on; the user switches the second one off
        ViewGroup topics = main.findViewById(R.id.topicSwitchContainer);
        // Child 1 is the second topic row; performClick toggles its switch with no wait, and
        // pushTags is read at once.
        topics.getChildAt(1).findViewById(R.id.topicSwitch).performClick();
        assertEquals(Set.of("traffic", "podcasts"), pushTags());
        main.onBackPressed();
        AppStart.run(1000);
        // opting out on the privacy screen takes every topic off the push provider
        click(main, R.id.settings_privacy);
        // One click turns the personal content opt-in off, and the push channel must then hold no
        // topic tags at all.
        click(main, R.id.switchSQSAnalytics);
        assertEquals(Set.of(), pushTags());
        main.onBackPressed();
        AppStart.run(1000);
        // opting in on the topics screen brings back the topics shown as on
        click(main, R.id.settings_notification_topics);
        // After the opt-out, the topics screen must show the holder with the opt-in switch, or the
        // click below would fail.
        assertEquals(View.VISIBLE, main.findViewById(R.id.personalContentSwitchHolder).getVisibility());
        click(main, R.id.personalContentSwitch);
        // The container is looked up again after the opt-in click, so the loop reads the rows on
        // screen now rather than the earlier reference.
        topics = main.findViewById(R.id.topicSwitchContainer);
        Set<String> shownOn = new HashSet<>();
        for (int i = 0; i < topics.getChildCount(); i++) {
            CompoundButton topic = topics.getChildAt(i).findViewById(R.id.topicSwitch);
            if (topic.isChecked()) {
                // Each switch carries its PushNotificationTopic as a view tag under
                // R.id.notification_topic, and getTag on that topic gives the push tag string.
                shownOn.add(((PushNotificationTopic) topic.getTag(R.id.notification_topic)).getTag());
            }
        }
        // Only the two topics left on before the opt-out may come back on; the one switched off
        // earlier stays off.
        assertEquals(Set.of("traffic", "podcasts"), shownOn);
        // Comparing with shownOn ties the push tags to exactly what the screen shows as on.
        assertEquals(shownOn, pushTags());
    }

    /** The channel's push topic tags as the push provider's stand-in keeps them. */
    @SuppressWarnings("unchecked")
    private static Set<String> pushTags() throws Exception {
        // getDeclaredField searches only the channel's runtime class, not its superclasses, so
        // that class itself must declare tagGroups; otherwise NoSuchFieldException fails the test.
        Field groups = UAirship.shared().getChannel().getClass().getDeclaredField("tagGroups");
        groups.setAccessible(true);
        // Only the subscriptions_push group is read; any other tag group in the map is ignored.
        Set<String> tags = ((Map<String, Set<String>>) groups.get(UAirship.shared().getChannel())).get("subscriptions_push");
        // A missing group reads as an empty set, and the copy gives callers a set that later
        // channel changes cannot alter.
        return tags == null ? Set.of() : new HashSet<>(tags);
    }
}

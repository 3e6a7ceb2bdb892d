/*
 * Covers two paths from a remote message to what the user sees. The first test uses the Airship
 * path: after automatic take-off, a message carrying a deep link is handed to RegiocastAutopilot,
 * the link is consumed once from DeeplinkHolder, and it is parsed into a CommandNew. A plain
 * notification message then goes through NotificationDispatcher and must appear as exactly one
 * notification on the dispatcher's channel. The second test runs the app through AppStart, feeds
 * two deep-link messages to GmsPushService, and taps each resulting notification to check that the
 * screen opened matches that push's link.
 */
package push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.google.firebase.messaging.RemoteMessage;
import com.obvetix.push.core.GmsPushService;
import com.obvetix.radiolikemee.MainActivity;
import com.obvetix.radiolikemee.airship.RegiocastAutopilot;
import com.obvetix.radiolikemee.model.CommandNew;
import com.urbanairship.Autopilot;
import com.urbanairship.UAirship;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import airship.DeeplinkHolder;
import start.AppStart;

/**
 * A push with an Airship deep link becomes the command the main screen runs; a push that only carries a notification
 * is posted as one.
 */
@RunWith(RobolectricTestRunner.class)
public class PushDeliveryTest {

    @Test
    public void deepLinkPushBecomesCommandAndPlainPushBecomesNotification() {
        Context context = RuntimeEnvironment.getApplication();
        Autopilot.automaticTakeOff(context);
        // Take-off must leave user notifications switched on before any message is handled.
        assertTrue(UAirship.shared().getPushManager().getUserNotificationsEnabled());

        Bundle deepLinkPush = new Bundle();
        deepLinkPush.putString("^d", "app://open/podcast-episode?id=42");
        RegiocastAutopilot.Companion.handleRemoteMessage(context, new RemoteMessage(deepLinkPush));
        // Idling lets the posted handling run, so the holder is filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        String deeplink = DeeplinkHolder.getInstance().consumeDeeplink();
        CommandNew command = CommandNew.fromUri(Uri.parse(deeplink), "", "", false);
        assertEquals(CommandNew.Type2.PODCAST_EPISODE, command.getType());
        assertEquals("42", command.getValue());
        // Consuming empties the holder, so a second read yields null and the same link is never
        // run twice.
        assertNull(DeeplinkHolder.getInstance().consumeDeeplink());

        Bundle plainPush = new Bundle();
        // These keys are the ones RemoteMessage reads for its notification part, and the flag
        // marks that a notification is present.
        plainPush.putString("gcm.n.e", "1");
        plainPush.putString("gcm.notification.title", "News");
        plainPush.putString("gcm.notification.body", "Something happened");
        NotificationDispatcher.initialize(context);
        NotificationDispatcher.dispatch(new RemoteMessage(plainPush), context);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("News", shadowOf(notification).getContentTitle().toString());
        assertEquals("Something happened", shadowOf(notification).getContentText().toString());
        // The notification must be posted on the dispatcher's own channel.
        assertEquals(NotificationDispatcher.CHANNEL_ID, notification.getChannelId());
    }

    @Test
    public void twoDeepLinkPushesInTheShadeEachOpenTheirOwnScreenWhenTapped() throws Exception {
        try (AppStart start = new AppStart()) {
            start.onboard(null);
            // the app in the background: two pushes with deep links reach the push service as FCM calls it
            GmsPushService service = Robolectric.buildService(GmsPushService.class).create().get();
            // Each row holds the notification title, the deep link, and the fragment class name
            // the tapped notification must end up showing.
            String[][] pushes = {
                    {"Wecker", "https://radio.example/alarm", "com.obvetix.radiolikemee.ui.fragments.alarm.alarmlist.AlarmFragment"},
                    {"Podcasts", "https://radio.example/podcast", "ui.podcast.home.PodcastsHomeFragment"}};
            for (String[] push : pushes) {
                Bundle data = new Bundle();
                data.putString("title", push[0]);
                data.putString("message", "Neu für dich");
                data.putString("deeplink", push[1]);
                service.onMessageReceived(new RemoteMessage(data));
                // Running the loopers after each message lets its work finish; the count of 2
                // below shows the second notification did not replace the first.
                AppStart.run(1000);
            }
            NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            assertEquals(2, shadowOf(manager).getAllNotifications().size());
            // For each push, the notification whose title matches is tapped by sending its content
            // intent.
            for (String[] push : pushes) {
                for (Notification notification : shadowOf(manager).getAllNotifications()) {
                    if (push[0].equals(shadowOf(notification).getContentTitle().toString())) {
                        notification.contentIntent.send();
                    }
                }
                // The intent the tap started is read back from the application and passed to
                // onboard, which builds a new MainActivity the way a launch from the notification
                // shade would.
                Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, start.onboard(tapped)).setup();
                AppStart.run(3000);
                // The push title serves as the failure message, so a mismatch names which push
                // opened the wrong screen.
                assertEquals(push[0], push[2], AppStart.shown(main.get()).getClass().getName());
                // The activity is torn down before the next tap, so each push opens in a main
                // screen of its own.
                main.pause().stop().destroy();
            }
        }
    }
}

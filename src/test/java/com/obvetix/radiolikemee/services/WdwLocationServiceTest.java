/*
 * Checks that the running service passes two alert broadcasts sent to the app's own package on to
 * the app's broadcast channel, in the order they arrived, and stops passing them on once it is
 * destroyed. The feature is switched on in UserPreferences before the service is built, and a
 * collecting receiver is registered through WwdBroadcasts. Each send is followed by a main-looper
 * idle, so one delivery completes before the next step begins.
 */
package com.obvetix.radiolikemee.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import preferences.UserPreferences;
import wdw.WdwActions;
import wwd.WwdBroadcasts;

/** The SDK's alert broadcasts reach the running WDW service and leave it as the local broadcast the main screen shows. */
@RunWith(RobolectricTestRunner.class)
public class WdwLocationServiceTest {

    @Test
    public void alertsBecomeLocalBroadcastsOnlyWhileRunning() {
        Context context = RuntimeEnvironment.getApplication();
        UserPreferences.getInstance(context).setWdwEnabled(true);
        List<String> actions = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                actions.add(intent.getAction());
            }
        };
        WwdBroadcasts.register(context, receiver);

        // startCommand(0, 1) passes no flags and start id 1, as a single plain start would.
        ServiceController<WdwLocationService> service = Robolectric.buildService(WdwLocationService.class).create().startCommand(0, 1);
        context.sendBroadcast(new Intent(WdwActions.ACTION_I_AM_WWD).setPackage(context.getPackageName()));
        // Robolectric keeps broadcasts queued on the paused main looper; idling runs the service's
        // receiver and the forwarded delivery before the second send, which keeps the recorded
        // order fixed.
        shadowOf(Looper.getMainLooper()).idle();
        context.sendBroadcast(new Intent(WdwActions.ACTION_WWD_IN_FRONT).setPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        // After destroy, the third send must not be forwarded, which is why the expected count
        // below is 2 and not 3.
        service.destroy();
        context.sendBroadcast(new Intent(WdwActions.ACTION_I_AM_WWD).setPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, actions.size());
        assertEquals(WwdBroadcasts.ACTION_I_AM_WWD, actions.get(0));
        assertEquals(WwdBroadcasts.ACTION_WWD_IN_FRONT, actions.get(1));
        // While it ran, the service was put in the foreground with notification id 1.
        assertEquals(1, shadowOf(service.get()).getLastForegroundNotificationId());
    }
}

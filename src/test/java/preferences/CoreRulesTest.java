/*
 * Checks that UserPreferences and ListenerIdProvider keep their values across what the test treats
 * as a new app start. A new start is simulated by clearing the private static instance field of
 * UserPreferences through reflection. The next getInstance then builds a new object, which has to
 * read its values from storage rather than from memory. setUp clears the field as well, so no
 * instance from an earlier test carries over.
 */
package preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.UUID;

import app.media.ListenerIdProvider;

/** Rules of the shared core that later starts of the app rely on. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        restart();
    }

    /** A new process: the next getInstance builds a new UserPreferences on this test's application. */
    private static void restart() throws Exception {
        java.lang.reflect.Field instance = UserPreferences.class.getDeclaredField("instance");
        // The field is private, so access checks have to be turned off before it can be set; null
        // is a valid target because the field is static.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void favouritesAreKeptForTheNextStart() throws Exception {
        UserPreferences preferences = UserPreferences.getInstance(context);
        preferences.addFavourite("station-a");
        preferences.addFavourite("station-b");
        preferences.addFavourite("station-c");
        preferences.removeFavourite("station-b");
        assertTrue(preferences.isFavourite("station-a"));
        assertFalse(preferences.isFavourite("station-b"));
        // A null id is answered with false rather than an exception.
        assertFalse(preferences.isFavourite(null));

        restart();
        UserPreferences next = UserPreferences.getInstance(context);
        // Order survives the restart: removing the middle entry leaves a and then c, in the order
        // they were added.
        assertEquals(Arrays.asList("station-a", "station-c"), next.getFavoriteStations());
        assertTrue(next.isFavourite("station-c"));
        assertFalse(next.isFavourite("station-b"));
    }

    @Test
    public void listenerIdStaysTheFirstOneAcrossStarts() {
        // App.onCreate already ran for this test with a fresh UUID
        String first = ListenerIdProvider.getListenerId(context);
        assertNotNull(first);
        for (int start = 0; start < 3; start++) {
            // Each call passes a new random id, yet the stored id must stay the one read before
            // the loop, so initialize does not overwrite an id that is already stored.
            ListenerIdProvider.initialize(context, UUID.randomUUID().toString());
        }
        assertEquals(first, ListenerIdProvider.getListenerId(context));
        // the advertising id falls back to the listener id while none is stored
        assertEquals(first, UserPreferences.getInstance(context).getAdvertisingId());
    }
}

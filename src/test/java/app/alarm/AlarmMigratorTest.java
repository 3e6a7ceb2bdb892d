/*
 * Builds a version-20 SQLite file with the old alarm, skip_alarm and alarm_properties tables.
 * OldAlarmProvider serves its alarm rows under the authority of the content_uri string, and
 * AlarmMigrator runs against that provider. The migration also fetches the tone list, so the base
 * URL setting points at a local BackendServer, and the test idles the main looper until
 * ListenerIdProvider reports that it is initialised. Afterwards the repository must hold exactly
 * the two repeating alarms, in insertion order, with their hour, minute, days, active flag and
 * first tone carried over.
 */
package app.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import com.obvetix.radiolikemee.model.Alarm;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import alarm.AlarmRepository;
import app.media.ListenerIdProvider;
import app.storage.AppSettings;
import backend.BackendServer;
import de.regiocast.barbaradio.R;

/** Alarms of the old app's version-20 database become alarms of the new list. */
@RunWith(RobolectricTestRunner.class)
public class AlarmMigratorTest {

    /**
     * TemporaryFolder gives each run a fresh directory for the database file and deletes it
     * afterwards, so no rows carry over between runs.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The old app's provider: the rows of its alarm table. */
    public static class OldAlarmProvider extends ContentProvider {
        /**
         * The test assigns this before any query is made. query dereferences it directly, so a
         * query made before the assignment throws NullPointerException.
         */
        SQLiteDatabase database;

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI and answers every query from the alarm table. Projection, selection,
         * arguments and order pass straight to SQLite, without grouping or having.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return database.query("alarm", projection, selection, args, null, null, sortOrder);
        }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Writes are no-ops that return null or 0, so the migrator can only read from this
         * provider.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void repeatingAlarmsOfVersion20DatabaseAreMigratedOnce() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(folder.getRoot(), "alarms.db"), null);
        db.execSQL("CREATE TABLE alarm(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, active INTEGER NOT NULL,"
                + " oneTimeIsoDatetime INTEGER, repeatingHour INTEGER, repeatingMinute INTEGER, dayOfWeekFlags INTEGER,"
                + " intentClassName STRING NOT NULL, payload STRING, preRunSeconds INTEGER, preNotificationSeconds INTEGER,"
                + " preRunIntentClassName STRING)");
        db.execSQL("CREATE TABLE skip_alarm(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, alarmId INTEGER NOT NULL,"
                + " skipAlarmTime INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE alarm_properties(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, alarmId INTEGER NOT NULL,"
                + " name STRING NOT NULL, value STRING)");
        // setVersion writes SQLite's user_version, which marks the file as the version-20 schema
        // under test.
        db.setVersion(20);
        // Only the columns in which the three cases differ are bound. intentClassName and
        // preNotificationSeconds are the same for every row, and all other columns stay null.
        String insert = "INSERT INTO alarm(active, oneTimeIsoDatetime, repeatingHour, repeatingMinute, dayOfWeekFlags,"
                + " intentClassName, preNotificationSeconds) VALUES (?, ?, ?, ?, ?, 'x.AlarmRecieverService', 43200)";
        // The existing comment puts Monday on bit 0, so 65 = 1 + 64 sets bits 0 and 6. The test
        // expects the days "2", "1": Monday before Sunday, in bit order from low to high.
        db.execSQL(insert, new Object[]{1, null, 6, 45, 65});        // Monday and Sunday
        // 0b11111 sets bits 0 to 4, Monday to Friday, which are expected back as "2" to "6".
        // active 0 must come back as an inactive alarm, not be dropped.
        db.execSQL(insert, new Object[]{0, null, 22, 5, 0b11111});   // Monday to Friday, off
        // This row has no repeating hour, minute or days, so only two of the three rows may reach
        // the repository.
        db.execSQL(insert, new Object[]{1, "2020-01-01T07:00", null, null, null}); // one-time: not migrated
        OldAlarmProvider provider = new OldAlarmProvider();
        provider.database = db;
        // Registered under the authority parsed from the content_uri resource, which is the
        // authority the migrator queries.
        ShadowContentResolver.registerProviderInternal(
                Uri.parse(context.getString(R.string.content_uri)).getAuthority(), provider);

        // the stand-in's tone list: each migrated alarm gets its first tone
        try (BackendServer server = BackendServer.start()) {
            new AppSettings(context).setBaseUrl(server.contentBaseUrl());
            AlarmMigrator.getInstance().migrate(context);
            // Migration finishes asynchronously. The loop allows up to 200 rounds of 50 ms, about
            // 10 s. Each round idles the main looper so posted work runs, and the loop stops as
            // soon as ListenerIdProvider is initialised.
            for (int i = 0; i < 200 && !ListenerIdProvider.isInitialized(context); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
        }
        // The try-with-resources has already closed the server. The database stays open until here
        // because the provider reads from it.
        db.close();

        // If the wait loop ran out of time, the test fails here rather than on the repository
        // checks.
        assertTrue(ListenerIdProvider.isInitialized(context));
        List<Alarm> alarms = AlarmRepository.loadAlarms(context);
        assertEquals(2, alarms.size());
        Alarm first = alarms.get(0);
        assertEquals(6, first.getHour());
        assertEquals(45, first.getMinute());
        assertEquals(new ArrayList<>(Arrays.asList("2", "1")), first.getSelectedDays());
        assertTrue(first.getActive());
        assertEquals(1, first.getAlarmType());
        // The tone comes from the tone list that the local server returns. Every migrated alarm is
        // expected to get its first entry.
        assertEquals("wake_up_baby.mp3", first.getTone().getCode());
        Alarm second = alarms.get(1);
        assertEquals(new ArrayList<>(Arrays.asList("2", "3", "4", "5", "6")), second.getSelectedDays());
        assertFalse(second.getActive());
        assertTrue(first.getAlarmId() != second.getAlarmId());
    }
}

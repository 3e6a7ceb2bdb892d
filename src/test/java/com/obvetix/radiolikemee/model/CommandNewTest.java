/*
 * Checks that CommandNew.fromUri turns a link path into a command type and takes the value from
 * the id query parameter, and that unknown paths fall back to HOME with a null value. It also
 * checks that writeToParcel followed by CREATOR gives back an equal command.
 */
package com.obvetix.radiolikemee.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Parcel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Deep links and push links become the command that the main screen dispatches. */
@RunWith(RobolectricTestRunner.class)
public class CommandNewTest {

    @Test
    public void linkGivesTypeAndIdAndUnknownPathOpensHome() {
        // The final true comes back from isNotification.
        CommandNew episode = CommandNew.fromUri(Uri.parse("app://open/podcast-episode?id=42"), "T", "M", true);
        assertEquals(CommandNew.Type2.PODCAST_EPISODE, episode.getType());
        assertEquals("42", episode.getValue());
        assertTrue(episode.isNotification());

        // A known path needs no id parameter to give its type.
        assertEquals(CommandNew.Type2.AUDIO, CommandNew.fromUri(Uri.parse("app://open/aod"), null, null, false).getType());
        CommandNew unknown = CommandNew.fromUri(Uri.parse("app://open/nothing-known"), null, null, false);
        assertEquals(CommandNew.Type2.HOME, unknown.getType());
        assertNull(unknown.getValue());
    }

    @Test
    public void commandSurvivesTheIntentParcel() {
        CommandNew command = new CommandNew(CommandNew.Type2.STREAM, "station-1", "Title", "Message", true);
        Parcel parcel = Parcel.obtain();
        command.writeToParcel(parcel, 0);
        // Rewinds to the start before reading; otherwise createFromParcel would begin after the
        // written data.
        parcel.setDataPosition(0);
        // assertEquals compares with equals, so this passes only if CommandNew compares its fields
        // and not its identity.
        assertEquals(command, CommandNew.CREATOR.createFromParcel(parcel));
        parcel.recycle();
    }
}

/*
 * Saves two overlapping batches of messenger items through MessengerStorage and reads them back
 * for the current user. The user id comes from UserPreferences and tags every item except the
 * fifth, which carries a different id. The second batch repeats the text item with message id "1"
 * and adds a reply and that other user's message. Loading must return each item once, leave the
 * other user's message out, and give every item back as its own subclass with its fields.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.obvetix.radiolikemee.ui.fragments.messenger.items.AudioItem;
import com.obvetix.radiolikemee.ui.fragments.messenger.items.ImageItem;
import com.obvetix.radiolikemee.ui.fragments.messenger.items.MessengerItem;
import com.obvetix.radiolikemee.ui.fragments.messenger.items.ResponseTextItem;
import com.obvetix.radiolikemee.ui.fragments.messenger.items.TextItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Messenger messages are stored as one JSON list and come back as their own kinds, for their user only. */
@RunWith(RobolectricTestRunner.class)
public class MessengerStorageTest {

    @Test
    public void storedMessagesComeBackWithTheirKindsAndNoDuplicates() {
        Context context = RuntimeEnvironment.getApplication();
        // Whatever id UserPreferences holds for this application. The test needs only the same id
        // when saving and loading.
        String userId = preferences.UserPreferences.getInstance(context).getUserId();
        TextItem text = new TextItem(false, "Hello studio", userId);
        text.setMessageId("1");
        ImageItem image = new ImageItem("/tmp/photo.jpg", "caption", false, userId);
        image.setMessageId("2");
        AudioItem audio = new AudioItem("/tmp/voice.3gp", false, userId);
        audio.setMessageId("3");
        ResponseTextItem reply = new ResponseTextItem("Thanks", MessengerItem.getDateForStoring(), userId);
        reply.setMessageId("4");
        TextItem otherUser = new TextItem(false, "not mine", userId + "-other");
        otherUser.setMessageId("5");

        MessengerStorage.saveMessages(context, new ArrayList<>(Arrays.asList(text, image, audio)));
        // Saving message "1" a second time must not add a copy. The reply is appended after the
        // first batch, in that order.
        MessengerStorage.saveMessages(context, new ArrayList<>(Arrays.asList(text, reply, otherUser)));

        List<MessengerItem> loaded = MessengerStorage.loadUserMessages(context);
        // Three items from the first batch plus the new reply make 4. The repeated text and the
        // other user's message do not count.
        assertEquals(4, loaded.size());
        // The casts check the kinds themselves: a kind lost in the JSON would fail here with
        // ClassCastException.
        assertEquals("Hello studio", ((TextItem) loaded.get(0)).getText());
        assertEquals("/tmp/photo.jpg", ((ImageItem) loaded.get(1)).getImagePath());
        assertEquals("caption", ((ImageItem) loaded.get(1)).getText());
        assertEquals("/tmp/voice.3gp", ((AudioItem) loaded.get(2)).getAudioPath());
        assertTrue(loaded.get(3) instanceof ResponseTextItem);
        assertEquals("Thanks", ((ResponseTextItem) loaded.get(3)).getText());
    }
}

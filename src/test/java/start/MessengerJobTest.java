/*
 * Robolectric tests that drive the main activity as a newly registered user through the messenger
 * tab. They cover sending text and a gallery photo with the automatic reply, the photo viewer, the
 * stored history after a restart, the voice-recording panel's contrast, spacing and actions, and,
 * with a chat app id in the settings, the hand-off to the chat service. Every test borrows an
 * AccountJobTest instance for setup, teardown, app start and registration. The helpers collect the
 * visible texts of a view tree and drain the activities the main activity started.
 */
package start;

import static start.AppStart.shown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetix.radiolikemee.MainActivity;
import com.obvetix.radiolikemee.ui.NewsLetterActivity;
import com.obvetix.radiolikemee.ui.fragments.PhotoFragment;
import com.obvetix.radiolikemee.ui.fragments.messenger.MessengerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import app.storage.JsonPreferences;
import app.api2.RadioApiClient;
import de.regiocast.barbaradio.R;
import io.kommunicate.Kommunicate;
import preferences.UserPreferences;

/**
 * J12 the built-in messenger (J16 its photo viewer) or, with a chat app id set, the chat service, as a new user reaches
 * them through the login gate (AccountJobTest's registration); J9 the newsletter page at the next start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MessengerJobTest {

    /**
     * Used as a fixture: its start field launches MainActivity and gives access to the backend and
     * context, and registerThroughTheGate logs a new user in.
     */
    private final AccountJobTest account = new AccountJobTest();

    @Before
    public void setUp() throws Exception {
        // Must run before each test, since every test reads account.start.
        account.setUp();
    }

    @After
    public void tearDown() {
        // Counterpart of setUp, handing cleanup to the same delegate.
        account.tearDown();
    }

    /**
     * AppStart.texts appends into the list it is given, so the order is that of its walk over the
     * view tree.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        AppStart.texts(view, out);
        return out;
    }

    /**
     * Empties the queue of started intents, so each call returns only what was started since the
     * last call. An explicit intent is named by its class, an implicit one by its action.
     */
    private static List<String> started(MainActivity main) {
        List<String> out = new ArrayList<>();
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            out.add(next.getComponent() == null ? next.getAction() : next.getComponent().getClassName());
        }
        return out;
    }

    /**
     * Clicks the bottom-navigation messenger item, lets 2000 ms of scheduled work run, and returns
     * the fragment then shown.
     */
    private static Fragment openMessenger(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.bottom_navigation_messenger).performClick();
        AppStart.run(2000);
        return shown(main);
    }

    @Test
    public void textAndPhotoArriveStayInTheHistoryAndThePhotoOpensTheViewer() throws Exception {
        ActivityController<MainActivity> controller = account.start.startMain();
        MainActivity main = controller.get();
        account.registerThroughTheGate(main);
        // the new profile lacks the newsletter answer: its page opens after the login
        assertTrue(started(main).contains(NewsLetterActivity.class.getName()));
        Fragment messenger = openMessenger(main);
        assertEquals(MessengerFragment.class, messenger.getClass());
        View send = messenger.getView().findViewById(R.id.imageViewSend);
        EditText input = messenger.getView().findViewById(R.id.editText);
        // Typing and then clearing checks that send hides again once the text is empty, not merely
        // that it starts hidden.
        input.setText("x");
        input.setText("");
        assertEquals(View.GONE, send.getVisibility());
        input.setText("Hallo Studio");
        send.performClick();
        // Three seconds let the message go out and the automatic reply come back before the list
        // is read.
        AppStart.run(3000);
        RecyclerView list = messenger.getView().findViewById(R.id.recyclerView);
        String thanks = main.getString(R.string.messenger_automatic_response_message);
        // The failure message is the list's texts, so a failing run shows what the chat held.
        assertTrue(texts(list).toString(), texts(list).containsAll(Arrays.asList("Hallo Studio", thanks)));

        // a photo from the gallery: the camera button asks for the camera, then where the photo comes from
        messenger.getView().findViewById(R.id.imageViewCamera).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The result answers two permissions, the first denied and the second granted, while only
        // CAMERA is granted in the shadow application; the test still expects the picker dialog to
        // follow.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        AppStart.run(1000);
        // The picker is a dialog fragment tagged "image_picker" in the messenger's child fragment
        // manager; item 1 is taken as the gallery choice, which the ACTION_PICK check confirms.
        ListView choices = ((AlertDialog) ((DialogFragment) messenger.getChildFragmentManager()
                .findFragmentByTag("image_picker")).getDialog()).getListView();
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A 40 by 30 red PNG in the files dir serves as the picked photo, handed back as the
        // pick's result through its file URI.
        File photo = new File(main.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.RED);
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        AppStart.run(1000);
        input.setText("Mein Foto");
        send.performClick();
        AppStart.run(3000);

        // both reached the stand-in's contact form and came back as arrived
        String received = account.start.backend.received().toString();
        // The app keeps its own copy of the pick in the cache dir under a name starting with
        // "img_"; the first match is the file name expected in the form's multipart filename.
        String sentPhoto = main.getCacheDir().list((dir, name) -> name.startsWith("img_"))[0];   // the app's copy of the pick
        assertTrue(received, received.contains("Hallo Studio") && received.contains("filename=\"" + sentPhoto + "\""));
        assertTrue(texts(list).toString(), texts(list).containsAll(Arrays.asList("Mein Foto", thanks)));
        // Send is hidden again after the second message, as the field was cleared by sending.
        assertEquals(View.GONE, send.getVisibility());

        // a tap on the photo opens the photo viewer
        list.findViewById(R.id.imageViewUserImage).performClick();
        AppStart.run(1000);
        PhotoFragment viewer = (PhotoFragment) messenger.getChildFragmentManager().findFragmentByTag("PhotoFullscreen");
        assertTrue(viewer.getDialog().isShowing());
        // Dismissed so no dialog is left showing when the activity is torn down.
        viewer.dismiss();

        // the user leaves and opens the app again: the profile lacks the newsletter answer, so its page opens;
        // the messenger shows the stored history
        controller.pause().stop().destroy();
        // Drains what the first instance started, so the newsletter check after the restart is not
        // met by the earlier start.
        started(main);
        main = account.start.startMain().get();
        assertTrue(started(main).contains(NewsLetterActivity.class.getName()));
        List<String> history = texts(openMessenger(main).getView().findViewById(R.id.recyclerView));
        assertTrue(history.toString(), history.containsAll(Arrays.asList("Hallo Studio", thanks, "Mein Foto")));
    }

    /** How far apart two colours stand (WCAG contrast ratio, 1 to 21). */
    private static double contrast(int a, int b) {
        // Each relative luminance gets 0.05 added; white (1.0) on black (0.0) gives 1.05 / 0.05 =
        // 21, and equal colours give 1.
        double first = Color.luminance(a) + 0.05, second = Color.luminance(b) + 0.05;
        return Math.max(first, second) / Math.min(first, second);
    }

    /** Where a one-line text's letters begin and end in the window. */
    private static float[] letters(View view) {
        TextView text = (TextView) view;
        int[] at = new int[2];
        text.getLocationInWindow(at);
        float start = at[0] + text.getTotalPaddingLeft();
        // Window x plus total left padding plus the line's left edge gives the first letter; e.g.
        // x 100, padding 8, line from 0 to 50 gives [108, 158].
        return new float[] {start + text.getLayout().getLineLeft(0), start + text.getLayout().getLineRight(0)};
    }

    @Test
    public void titleReadsOnItsBarAndTheRecordingPanelsCloseDeleteAndSendStandApartAndAct() throws Exception {
        MainActivity main = account.start.startMain().get();
        account.registerThroughTheGate(main);
        AppStart.touch(main.findViewById(R.id.bottom_navigation_messenger));
        AppStart.run(2000);
        TextView title = main.findViewById(R.id.actionBarTitle);
        int bar = ((ColorDrawable) main.findViewById(R.id.toolbar).getBackground()).getColor();
        // 4.5 is the WCAG AA minimum for normal-size text against its background.
        assertTrue(contrast(title.getCurrentTextColor(), bar) >= 4.5);

        // the microphone, allowed: the recording panel; its three actions stand apart
        View messenger = shown(main).getView();
        AppStart.touch(messenger.findViewById(R.id.imageViewMic));
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A single granted result for the single audio permission asked.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        AppStart.run(500);
        AppStart.screenshot(main, "messenger-recording");
        View close = messenger.findViewById(R.id.textViewRecordingClose);
        View delete = messenger.findViewById(R.id.textViewRecordingDelete);
        View send = messenger.findViewById(R.id.textViewRecordingSend);
        // 16 dp in pixels; the xhdpi qualifier sets density 2, so 32 px must lie between one
        // label's last letter and the next label's first.
        float apart = 16 * main.getResources().getDisplayMetrics().density;
        assertTrue(letters(delete)[0] - letters(close)[1] >= apart && letters(send)[0] - letters(delete)[1] >= apart);

        // record (Delete and Send leave a running recording alone) and stop, then Delete: back to a new recording;
        // again, then Send: the voice message is in the chat
        View record = messenger.findViewById(R.id.imageViewRecord);
        View player = messenger.findViewById(R.id.recordingPlayerPanel);
        // in a half-hour time zone, too, the voice message's play time starts at 00:00
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        // Each round records for a second, taps Delete and Send while recording, which must not
        // end it, and stops with record. It then taps the round's action, Delete first and Send
        // second; either way the player panel must hide.
        for (View action : new View[] {delete, send}) {
            AppStart.touch(record);
            AppStart.run(1000);
            AppStart.touch(delete);
            AppStart.touch(send);
            AppStart.touch(record);
            assertEquals(View.VISIBLE, player.getVisibility());
            AppStart.touch(action);
            AppStart.run(1000);
            assertEquals(View.GONE, player.getVisibility());
        }
        assertEquals(View.GONE, messenger.findViewById(R.id.messageRecordingView).getVisibility());
        // Only the Send round leaves a voice message, so a playerView in the chat list proves it
        // arrived.
        assertNotNull(messenger.findViewById(R.id.recyclerView).findViewById(R.id.playerView));
        // The play time was set during the loop, while the half-hour zone was in effect, so the
        // default can be put back before reading it.
        TimeZone.setDefault(zone);
        assertEquals("00:00", ((TextView) messenger.findViewById(R.id.recyclerView).findViewById(R.id.textViewPlayTime)).getText().toString());
        // its play button starts it and gives way to pause
        View voice = (View) messenger.findViewById(R.id.recyclerView).findViewById(R.id.buttonPlay).getParent();
        AppStart.touch(voice.findViewById(R.id.buttonPlay));
        assertEquals(View.VISIBLE, voice.findViewById(R.id.buttonPause).getVisibility());
        assertEquals(View.GONE, voice.findViewById(R.id.buttonPlay).getVisibility());
        // Close: the panel goes
        AppStart.touch(messenger.findViewById(R.id.imageViewMic));
        AppStart.touch(close);
        assertEquals(View.GONE, messenger.findViewById(R.id.messageRecordingView).getVisibility());
    }

    @Test
    public void withAChatAppIdTheTabOpensAConversationInTheChatService() throws Exception {
        // Written into the app's settings before startup, so the messenger tab sees the chat app
        // id at launch.
        new JsonPreferences(account.start.context, "de.regiocast.barbaradio.settings", RadioApiClient.gson)
                .put("chat_app_id", "chat-app");
        MainActivity main = account.start.startMain().get();
        account.registerThroughTheGate(main);
        Fragment shown = openMessenger(main);
        // Any fragment but the built-in messenger counts as the chat service's screen.
        assertFalse(shown instanceof MessengerFragment);
        // The chat library's logged-in user must carry the id that the app stored for the
        // registered user.
        assertEquals(UserPreferences.getInstance(main).getUserId(), Kommunicate.loggedInUser().getUserId());
        assertFalse(Kommunicate.conversations().isEmpty());
    }
}

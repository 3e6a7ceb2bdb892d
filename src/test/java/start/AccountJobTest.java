/*
 * End-to-end Robolectric tests that drive the app as a user does: registering and logging in
 * behind the login gate, logging out, resetting the password, following series and stations,
 * editing the profile and opening the settings rows. Each test starts the app through a new
 * AppStart and closes it afterwards. AppStart also supplies the backend server, touches, typing
 * and the running of the loopers. Robolectric does not launch started activities, so openGate
 * builds the RegisterActivity from the recorded intent and leaveGate hands its result back to
 * MainActivity.onActivityResult. The gate field carries the request between the two. Most helpers
 * run the app for a fixed time after each action so that requests and fragment changes can finish.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Layout;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetix.radiolikemee.DebugActivity;
import com.obvetix.radiolikemee.MainActivity;
import com.obvetix.radiolikemee.ui.fragments.settings.AudioQuality;
import com.obvetix.radiolikemee.ui.views.ContextMenu;
import com.obvetix.radiolikemee.ui.registration.RegisterActivity;
import com.urbanairship.UAirship;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.api.AccountSession;
import app.dialog.AlarmDialogFragment;
import app.login.LoginViewModel;
import app.storage.AppSettings;
import de.regiocast.barbaradio.R;
import wwd.WwdBroadcasts;

/** J9-J11 as a user runs them: register with the mailed code and log in, edit the profile, the settings rows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountJobTest {

    /**
     * Built fresh in setUp and closed in tearDown, so no server or activity state passes between
     * tests.
     */
    AppStart start;

    @Before
    public void setUp() throws Exception {
        start = new AppStart();
    }

    @After
    public void tearDown() {
        start.close();
    }

    private static String shown(MainActivity main) {
        // Tests compare screens by the simple class name of the fragment in the content frame.
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.frameLayoutContent);
        return fragment.getClass().getSimpleName();
    }

    private static void click(Activity activity, int id) throws InterruptedException {
        // performClick skips touch handling; tap below sends a real touch, for views that react to
        // touches.
        activity.findViewById(id).performClick();
        AppStart.run(1500);
    }

    /** A user's tap on the view, scrolled into the window first as a user scrolls to it. */
    private static void tap(Activity activity, int id) throws InterruptedException {
        AppStart.touch(scrolledTo(activity.findViewById(id)));
        AppStart.run(1500);
    }

    private static void type(Activity activity, int id, String text) throws InterruptedException {
        AppStart.type(scrolledTo(activity.findViewById(id)), text);
    }

    private static View scrolledTo(View view) {
        // With immediate set to true the scroll happens without animation, so the view is in place
        // before the touch is computed.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        return view;
    }

    /** An idle gate screen is not covered by the progress overlay, which is there only while a request runs. */
    private static void assertIdle(RegisterActivity register) {
        // Only GONE passes, so the check fails while a request is still running.
        assertEquals(View.GONE, register.findViewById(R.id.progress_bar_intro).getVisibility());
    }

    /**
     * The last intent started for a result; leaveGate needs its request code.
     */
    private ShadowActivity.IntentForResult gate;

    /** The login gate behind the tapped view. */
    private RegisterActivity openGate(MainActivity main, View gated) throws InterruptedException {
        AppStart.touch(gated);
        AppStart.run(1500);
        // Robolectric only records the start, so the test takes the intent and builds the activity
        // itself.
        gate = shadowOf(main).getNextStartedActivityForResult();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, gate.intent).setup().get();
        AppStart.run(1500);
        return register;
    }

    /** The gate's request ends, its overlay goes and its result goes back to main. */
    private void leaveGate(MainActivity main, RegisterActivity register) throws InterruptedException {
        // The 2 s wait lets the gate's last request finish before its overlay is checked.
        AppStart.run(2000);
        assertIdle(register);
        // The result is handed over by hand, with the gate's request code, as the system would do
        // when the activity finishes.
        main.onActivityResult(gate.requestCode, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        AppStart.run(2000);
    }

    /** The messenger's login gate. */
    RegisterActivity registerThroughTheGate(MainActivity main) throws InterruptedException {
        // The messenger tab needs a login, so tapping it opens the gate.
        return registerThroughTheGate(main, main.findViewById(R.id.bottom_navigation_messenger));
    }

    /** The login gate behind the tapped view: the new user registers with the mandatory fields and the mailed code. */
    private RegisterActivity registerThroughTheGate(MainActivity main, View gated) throws InterruptedException {
        RegisterActivity register = openGate(main, gated);
        // The social sign-in button must start its own activity. The test checks only that
        // activity's class name and does not continue there.
        tap(register, R.id.facebook_button_login_screen);   // the Facebook button starts its sign-in without a crash
        assertEquals("com.facebook.FacebookActivity", shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        TextView links = register.findViewById(R.id.register_or_continue_login_screen);   // the link "registrieren"
        Layout text = links.getLayout();
        // The touch point is three characters into the register link. Example: if the link text
        // starts at offset 40, offset 43 gives the x position on its line, and that line's
        // vertical middle gives y.
        int at = links.getText().toString().indexOf(register.getString(R.string.login_register_part)) + 3;
        int line = text.getLineForOffset(at);
        // Layout coordinates start inside the padding, so the total left and top paddings are
        // added.
        AppStart.touch(links, links.getTotalPaddingLeft() + text.getPrimaryHorizontal(at),
                links.getTotalPaddingTop() + (text.getLineTop(line) + text.getLineBottom(line)) / 2f);
        AppStart.run(1500);
        // Opening the registration form must not leave the overlay up.
        assertIdle(register);
        tap(register, R.id.select_title);
        assertIdle(register);
        tap(register, R.id.select_title_mrs);
        tap(register, R.id.registration_birthday);
        // The date picker is found by its tag, and OK accepts its preset date.
        AppStart.touch(((DialogFragment) register.getSupportFragmentManager().findFragmentByTag("Datepickerdialog"))
                .getDialog().findViewById(R.id.mdtp_ok));
        type(register, R.id.registration_first_name, "Erika");
        type(register, R.id.registration_last_name, "Mustermann");
        type(register, R.id.registration_email, "erika@example.org");
        type(register, R.id.registration_password, "geheim123");
        type(register, R.id.registration_password_repeat, "geheim123");
        type(register, R.id.registration_zip_code, "12345");
        type(register, R.id.registration_street, "Hauptstraße");   // the optional fields too: no profile task stays open
        type(register, R.id.registration_street_number, "1");
        type(register, R.id.registration_place, "Musterstadt");
        type(register, R.id.registration_phone, "0301234567");
        tap(register, R.id.privacy_checkbox);
        // Records the overlay's visibility on every progress change, to check later that it was
        // shown during a request.
        List<Integer> overlay = new ArrayList<>();   // the overlay as each request starts and ends
        ViewModelProviders.of(register).get(LoginViewModel.class).getProgressBar()
                .observeForever(on -> overlay.add(register.findViewById(R.id.progress_bar_intro).getVisibility()));
        tap(register, R.id.registration_register_button);
        // After the register request the overlay must be gone again before the code is entered.
        assertIdle(register);
        // The code the server recorded for this address is typed in, as the user would from the
        // mail.
        type(register, R.id.mail_code_edit_text, start.backend.mailedCode("erika@example.org"));
        tap(register, R.id.mail_code_confirm_button);
        leaveGate(main, register);
        // Together with assertIdle in leaveGate, this shows that the overlay came up and then went
        // away.
        assertTrue(overlay.contains(View.VISIBLE));
        return register;
    }

    @Test
    public void registrationWithTheMailedCodeLogsInAndReturnsToMainUntilLogout() throws Exception {
        MainActivity main = start.startMain().get();
        RegisterActivity register = registerThroughTheGate(main);
        // The gate finished with RESULT_OK while main stays open.
        assertTrue(register.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertTrue(AccountSession.getInstance(main).isLoggedIn());
        assertFalse(main.isFinishing());
        // the messenger tab asked for before the gate opens: the built-in messenger (no chat app id is set)
        assertEquals("MessengerFragment", shown(main));
        click(main, R.id.bottom_navigation_settings);
        click(main, R.id.settings_login_logout);
        // Logging out from the settings row ends the session.
        assertFalse(AccountSession.getInstance(main).isLoggedIn());
        // the password forgotten: a code by mail sets a new one, which logs in
        register = openGate(main, main.findViewById(R.id.bottom_navigation_messenger));
        tap(register, R.id.forgot_password_login_screen);
        type(register, R.id.forgot_password_email, "erika@example.org");
        tap(register, R.id.forgot_password_request_button);
        // The request is confirmed with a message dialog, which is closed before the code is
        // typed.
        AppStart.touch(ShadowDialog.getLatestDialog().findViewById(R.id.close_view_dialog_message));
        assertIdle(register);
        type(register, R.id.forgot_password_code, start.backend.mailedCode("erika@example.org"));
        type(register, R.id.forgot_password_new_password, "neu456789");
        tap(register, R.id.forgot_password_set_button);
        leaveGate(main, register);
        // Setting the new password logs the user in.
        assertTrue(AccountSession.getInstance(main).isLoggedIn());
        click(main, R.id.bottom_navigation_settings);
        click(main, R.id.settings_login_logout);
        // the login screen with the new password
        register = openGate(main, main.findViewById(R.id.bottom_navigation_messenger));
        type(register, R.id.email_edit_text_login, "erika@example.org");
        type(register, R.id.password_edit_text_login, "neu456789");
        tap(register, R.id.login_button);
        leaveGate(main, register);
        assertTrue(AccountSession.getInstance(main).isLoggedIn());
        // for push, the account is tagged as logged in and its filled profile as complete
        Map<String, Set<String>> named = AppStart.field(UAirship.shared().getNamedUser(), "tagGroups");
        Map<String, Set<String>> channel = AppStart.field(UAirship.shared().getChannel(), "tagGroups");
        // Both maps go into the failure message; the named user needs the logged-in tag and the
        // channel needs the profile-complete tag.
        assertTrue(named + " " + channel, named.get("account").contains("logged_in") && channel.get("account").contains("profile_complete"));
    }

    @Test
    public void followingASeriesThroughTheGateLeavesItFollowed() throws Exception {
        MainActivity main = start.startMain().get();
        click(main, R.id.bottom_navigation_podcast);
        // Opens the featured series, whose follow button is behind the gate.
        click(main, R.id.imageViewFeatured);
        registerThroughTheGate(main, main.findViewById(R.id.buttonFavourite));
        // After the gate the pending follow is carried out, so the series is stored as a favourite
        // and the button offers unfollow.
        assertTrue(preferences.UserPreferences.getInstance(main).isFavourite("feed-morning"));
        assertEquals(main.getString(R.string.button_unfollow),
                ((TextView) main.findViewById(R.id.buttonFavourite)).getText().toString());
    }

    @Test
    public void followingAStationFromItsTileMenuSaysSo() throws Exception {
        MainActivity main = start.startMain().get();
        registerThroughTheGate(main);
        click(main, R.id.bottom_navigation_home);
        // The first tile is searched for in the whole home view.
        followFromTileMenu(main, AppStart.shown(main).getView(), "Kranich Radio Rock");
        View message = message(main);
        assertEquals(main.getString(R.string.channel_favorited), ((TextView) message.findViewById(R.id.custom_dialog_message)).getText().toString());
        AppStart.screenshot(message, "follow-message");
        // a podcast in "Für dich" has no station id: the menu closes and home stays
        RecyclerView home = AppStart.shown(main).getView().findViewById(R.id.home_recycler_view);
        // Position 0 is the first row. Following this podcast only closes the menu, so home stays
        // shown.
        followFromTileMenu(main, home.findViewHolderForAdapterPosition(0).itemView, "Der Morgen");
        assertEquals("HomeFragment", shown(main));
        // a podcast in "Entdecken" says it was followed, and once more that it was unfollowed
        home.scrollToPosition(home.getAdapter().getItemCount() - 1);
        AppStart.run(1000);
        View row = LivePlaybackJobTest.tile(home, "Region im Netz");
        // Walks up from the tile to the nearest RecyclerView, the row that holds it, so the next
        // lookups search only that row.
        while (!(row instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        followFromTileMenu(main, row, "Kranich Talk");
        message = message(main);
        assertEquals(main.getString(R.string.podcasts_series_favorited), ((TextView) message.findViewById(R.id.custom_dialog_message)).getText().toString());
        // A second follow on the same tile toggles it back.
        followFromTileMenu(main, row, "Kranich Talk");
        message = message(main);
        assertEquals(main.getString(R.string.podcasts_series_unfavorited), ((TextView) message.findViewById(R.id.custom_dialog_message)).getText().toString());
        // with the backend stand-in stopped, a follow gets no response and is taken back
        start.backend.close();
        home.scrollToPosition(0);
        AppStart.run(1000);
        followFromTileMenu(main, AppStart.shown(main).getView(), "Kranich Radio Chill");
        // The menu is opened again to read the favourite item's label, which must be back to
        // follow.
        AppStart.longPress(LivePlaybackJobTest.clickableTile(AppStart.shown(main).getView(), "Kranich Radio Chill"));
        AppStart.run(1000);
        assertEquals(main.getString(R.string.button_follow), ((TextView) AppStart.shown(main).getChildFragmentManager()
                .findFragmentByTag(ContextMenu.class.getName()).getView().findViewById(R.id.context_menu_item_favorite)).getText().toString());
    }

    /** A long press on the tile, then a touch on follow in its menu. */
    private static void followFromTileMenu(MainActivity main, View view, String tile) throws InterruptedException {
        // clickableTile finds the tile by its name within the given view. The menu is looked up in
        // the shown fragment's child manager, where HomeFragment puts it.
        AppStart.longPress(LivePlaybackJobTest.clickableTile(view, tile));
        AppStart.run(1000);
        AppStart.touch(AppStart.shown(main).getChildFragmentManager().findFragmentByTag(ContextMenu.class.getName())
                .getView().findViewById(R.id.context_menu_item_favorite));
        AppStart.run(2000);
    }

    /** The message dialog last shown. */
    private static View message(MainActivity main) {
        // reduce keeps the AlarmDialogFragment added most recently; with none, get throws.
        return ((DialogFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AlarmDialogFragment).reduce((first, last) -> last).get()).getDialog().getWindow().getDecorView();
    }

    @Test
    public void profileShowsTheAccountAndKeepsAnEditedField() throws Exception {
        MainActivity main = start.startMain().get();
        registerThroughTheGate(main);
        click(main, R.id.bottom_navigation_settings);
        click(main, R.id.settings_profile);
        assertEquals("ProfileFragment", shown(main));
        assertEquals("Erika", ((TextView) main.findViewById(R.id.profile_first_name)).getText().toString());
        // Types into the place field, saves, leaves and reopens the profile, which must then show
        // the saved value.
        type(main, R.id.profile_place, "Neustadt");
        click(main, R.id.profile_save);
        main.onBackPressed();
        AppStart.run(1500);
        click(main, R.id.settings_profile);
        assertEquals("Neustadt", ((TextView) main.findViewById(R.id.profile_place)).getText().toString());
    }

    @Test
    public void settingsRowsOpenTheirScreensAndTheChosenQualityIsStored() throws Exception {
        MainActivity main = start.startMain().get();
        click(main, R.id.bottom_navigation_settings);
        click(main, R.id.settings_stream_quality);
        assertEquals("StreamQualityFragment", shown(main));
        // Choosing high quality shows a message dialog, closed here; afterwards the settings
        // screen is shown again.
        click(main, R.id.high_quality_select);
        ShadowDialog.getLatestDialog().findViewById(R.id.close_view_dialog_message).performClick();
        AppStart.run(1500);
        // The choice is read back from the stored settings, not from the screen.
        assertEquals(AudioQuality.HQ, new AppSettings(main).getStreamQuality());
        assertEquals("SettingsFragment", shown(main));
        // rows and screens are paired by index. Each row must open the screen at the same index,
        // and back returns to settings.
        int[] rows = {R.id.settings_contact, R.id.settings_imprint, R.id.settings_privacy,
                R.id.settings_notification_topics, R.id.settings_enable_wwd};
        String[] screens = {"FeedbackFragment", "ImprintFragment", "PrivacyFragment", "NotificationTopicsFragment",
                "WdwSettingsFragment"};
        for (int i = 0; i < rows.length; i++) {
            click(main, rows[i]);
            assertEquals(screens[i], shown(main));
            main.onBackPressed();
            AppStart.run(1000);
        }
        // the debug screen's Start, pressed twice: a warning shows one alert
        tap(main, R.id.buttonDevMode);
        // The debug screen is built from the intent main started.
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        tap(debug, R.id.buttonStartWdw);
        // Started twice on purpose; the alert below must still appear only once.
        tap(debug, R.id.buttonStartWdw);
        // The alert broadcast is sent once, after both starts.
        LocalBroadcastManager.getInstance(debug).sendBroadcast(new Intent(WwdBroadcasts.ACTION_I_AM_WWD));
        AppStart.run(1000);
        // A single fragment on the debug screen means a single alert.
        assertEquals(1, debug.getSupportFragmentManager().getFragments().size());
        // Contact, the issue chooser, then technical; the feedback subject must be filled
        // afterwards.
        for (int id : new int[] {R.id.settings_contact, R.id.contact_selected_issue, R.id.select_technical}) click(main, id);
        assertFalse(((TextView) main.findViewById(R.id.contact_selected_issue)).getText().toString().isEmpty());   // the feedback subject
    }
}

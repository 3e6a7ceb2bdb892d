package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.obvetix.radiolikemee.MainActivity;
import com.obvetix.radiolikemee.ui.fragments.login.RegisterFragment;
import com.obvetix.radiolikemee.ui.fragments.settings.AudioQuality;
import com.obvetix.radiolikemee.ui.registration.RegisterActivity;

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

import app.api.AccountSession;
import app.storage.AppSettings;
import de.regiocast.barbaradio.R;

/** J9-J11 as a user runs them: register with the mailed code and log in, edit the profile, the settings rows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountJobTest {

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
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.frameLayoutContent);
        return fragment.getClass().getSimpleName();
    }

    private static void click(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        AppStart.run(1500);
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The messenger's login gate. */
    RegisterActivity registerThroughTheGate(MainActivity main) throws InterruptedException {
        return registerThroughTheGate(main, main.findViewById(R.id.bottom_navigation_messenger));
    }

    /** The login gate behind the tapped view: the new user registers with the mandatory fields and the mailed code. */
    private RegisterActivity registerThroughTheGate(MainActivity main, android.view.View gated) throws InterruptedException {
        gated.performClick();
        AppStart.run(1500);
        ShadowActivity.IntentForResult gate = shadowOf(main).getNextStartedActivityForResult();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, gate.intent).setup().get();
        AppStart.run(1500);
        click(register, R.id.facebook_button_login_screen);   // the Facebook button starts its sign-in without a crash
        assertEquals("com.facebook.FacebookActivity", shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        TextView links = register.findViewById(R.id.register_or_continue_login_screen);
        ((android.text.Spanned) links.getText()).getSpans(0, links.length(), android.text.style.ClickableSpan.class)[0].onClick(links);
        AppStart.run(1500);
        click(register, R.id.select_title);
        click(register, R.id.select_title_mrs);
        click(register, R.id.registration_birthday);
        ((RegisterFragment) register.getSupportFragmentManager().findFragmentByTag(RegisterFragment.TAG)).onDateSet(null, 1990, 1, 2);
        ((DialogFragment) register.getSupportFragmentManager().findFragmentByTag("Datepickerdialog")).dismiss();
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
        ((CheckBox) register.findViewById(R.id.privacy_checkbox)).setChecked(true);
        click(register, R.id.registration_register_button);
        type(register, R.id.mail_code_edit_text, start.backend.mailedCode("erika@example.org"));
        click(register, R.id.mail_code_confirm_button);
        AppStart.run(2000);
        main.onActivityResult(gate.requestCode, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        AppStart.run(2000);
        return register;
    }

    @Test
    public void registrationWithTheMailedCodeLogsInAndReturnsToMainUntilLogout() throws Exception {
        MainActivity main = start.startMain().get();
        RegisterActivity register = registerThroughTheGate(main);
        assertTrue(register.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertTrue(AccountSession.getInstance(main).isLoggedIn());
        assertFalse(main.isFinishing());
        // the messenger tab asked for before the gate opens: the built-in messenger (no chat app id is set)
        assertEquals("MessengerFragment", shown(main));
        click(main, R.id.bottom_navigation_settings);
        click(main, R.id.settings_login_logout);
        assertFalse(AccountSession.getInstance(main).isLoggedIn());
    }

    @Test
    public void followingASeriesThroughTheGateLeavesItFollowed() throws Exception {
        MainActivity main = start.startMain().get();
        click(main, R.id.bottom_navigation_podcast);
        click(main, R.id.imageViewFeatured);
        registerThroughTheGate(main, main.findViewById(R.id.buttonFavourite));
        assertTrue(preferences.UserPreferences.getInstance(main).isFavourite("feed-morning"));
        assertEquals(main.getString(R.string.button_unfollow),
                ((TextView) main.findViewById(R.id.buttonFavourite)).getText().toString());
    }

    @Test
    public void profileShowsTheAccountAndKeepsAnEditedField() throws Exception {
        MainActivity main = start.startMain().get();
        registerThroughTheGate(main);
        click(main, R.id.bottom_navigation_settings);
        click(main, R.id.settings_profile);
        assertEquals("ProfileFragment", shown(main));
        assertEquals("Erika", ((TextView) main.findViewById(R.id.profile_first_name)).getText().toString());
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
        click(main, R.id.high_quality_select);
        ShadowDialog.getLatestDialog().findViewById(R.id.close_view_dialog_message).performClick();
        AppStart.run(1500);
        assertEquals(AudioQuality.HQ, new AppSettings(main).getStreamQuality());
        assertEquals("SettingsFragment", shown(main));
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
        for (int id : new int[] {R.id.settings_contact, R.id.contact_selected_issue, R.id.select_technical}) click(main, id);
        assertFalse(((TextView) main.findViewById(R.id.contact_selected_issue)).getText().toString().isEmpty());   // the feedback subject
    }
}

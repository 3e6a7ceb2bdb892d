/*
 * Robolectric tests of the account session and the onboarding flow, run against a backend server
 * started for each test. setUp points the stored auth URL and the content client at that server,
 * initialises the app and resets the singletons. restart clears their static instance fields, so
 * the next getInstance builds them again from stored data as a fresh process would. await turns an
 * account call's callback into a return value by running the main looper until the answer comes or
 * 10 s pass.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.Reference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.api.model.AccountResult;
import app.api.model.Checkin;
import app.api.model.Register;
import app.api.model.TasksUpdate;
import app.api2.RadioApiClient;
import app.onboarding.ForceUpdateInfo;
import app.onboarding.IntroView;
import app.onboarding.IntroViewModel;
import app.storage.JsonPreferences;
import app.util.AppInitializer;
import backend.BackendServer;
import preferences.UserPreferences;

/** The account as the screens use it (AccountSession) and the intro flow, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountSessionTest {

    private BackendServer backend;
    private Context context;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start();
        context = RuntimeEnvironment.getApplication();
        // Written before restart so that the rebuilt singletons read this server's URL from the
        // settings.
        new JsonPreferences(context, "de.regiocast.barbaradio.settings", RadioApiClient.gson)
                .put("auth_base_url", backend.baseUrl());
        ApiClient2.Factory.switchBaseUrl(context, backend.contentBaseUrl());
        AppInitializer.INSTANCE.init(context);
        restart();
    }

    @After
    public void tearDown() {
        // Closed after each test, so each test gets a new server.
        backend.close();
    }

    /** A new process: the singletons are built again from this test's application and settings. */
    private static void restart() throws Exception {
        // Each class must have a static field named instance; a missing one fails the test with
        // NoSuchFieldException.
        for (Class<?> type : new Class<?>[] {AccountSession.class, UserPreferences.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void registeredAccountIsConfirmedByMailedCodeThenLoginKeepsTheSessionUntilLogout() throws Exception {
        AccountSession account = AccountSession.getInstance(context);
        String email = "hörer@example.org";
        Register register = new Register("Hauptstraße 5", "01.02.1990", "Musterstadt", email, "Erika", "Mustermann",
                "geheim123", "", "12345", new TasksUpdate(true), "female");
        assertNull(AccountSessionTest.<AccountResult>await(callback -> account.register(register, callback)).error);
        // The server records the code it would mail; null would mean no code was sent for this
        // address.
        String code = backend.mailedCode(email);
        assertNotNull(code);
        assertNull(AccountSessionTest.<AccountResult>await(callback -> account.verifyEmail(email, code, callback)).error);

        // A wrong password must fail with 401 and leave the session logged out.
        assertEquals(401, AccountSessionTest.<Checkin>await(callback -> account.login(context, email, "falsch", callback)).error.getCode());
        assertFalse(account.isLoggedIn());
        assertNull(AccountSessionTest.<Checkin>await(callback -> account.login(context, email, "geheim123", callback)).error);
        assertTrue(account.isLoggedIn());
        assertEquals(email, UserPreferences.getInstance(context).getEmail());

        // the tokens are kept in the session store: the next start is still logged in
        restart();
        AccountSession next = AccountSession.getInstance(context);
        // The access token has to come back from storage, since the old instance was dropped.
        assertTrue(next.isLoggedIn());
        assertNotNull(next.getAccessToken());

        next.logoutDefault(context);
        // Logout work is posted to the main looper; idling the looper lets that work finish before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(next.isLoggedIn());
        assertNull(UserPreferences.getInstance(context).getProfile());
        restart();
        // The session is still logged out after a restart, so logout also cleared the stored
        // session.
        assertFalse(AccountSession.getInstance(context).isLoggedIn());
    }

    @Test
    public void onboardingStepsRunInTheirOrder() {
        IntroViewModel model = new IntroViewModel(context);
        List<String> steps = new ArrayList<>();
        // answers each step as IntroActivity does; the model holds its screen weakly, so the test holds it as the
        // activity holds itself
        IntroView screen = new IntroView() {
            @Override public void showForceUpdate(ForceUpdateInfo info) { steps.add("forceUpdate"); model.finishForceUpdateCheck(); }
            @Override public void showWelcome(String url) { steps.add("welcome " + url); model.finishWelcome(); }
            @Override public void showLocationInfo(String url) {
                steps.add("location " + url);
                UserPreferences.getInstance(context).setLocationInfoShown();
                model.requestLocation(false);
            }
            @Override public void requestMediaUpdate() { steps.add("mediaUpdate"); }
            @Override public void showDataPrivacy(String url) { steps.add("privacy " + url); model.acceptDataPrivacy(true); }
            @Override public void requestEmailVerification() { steps.add("verifyEmail"); model.finishEmailVerification(); }
            @Override public void showTasks() { steps.add("tasks"); model.completeStartupTasks(); }
            @Override public void openMain(boolean newsletter) { steps.add("main " + newsletter); }
        };
        model.attachCallback(screen);
        // The model works on background threads and the main looper. Each pass moves the looper's
        // clock by 100 ms and sleeps 10 ms of real time, for at most 20 s of real time.
        long deadline = System.currentTimeMillis() + 20_000;
        while (!steps.contains("main false") && System.currentTimeMillis() < deadline) {
            // the splash ad stays for 5 s of the main looper's clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep();
        }
        // Keeps screen strongly reachable until the loop has ended, since the model's weak
        // reference alone would let it be collected.
        Reference.reachabilityFence(screen);
        String content = backend.baseUrl() + "content/";
        // Only these four steps are expected; force update, media update, email verification and
        // tasks must not appear.
        List<String> expected = new ArrayList<>();
        expected.add("welcome " + content + "onboarding_welcome");
        expected.add("location " + content + "onboarding_location");
        expected.add("privacy " + content + "onboarding_privacy");
        expected.add("main false");
        assertEquals(expected, steps);
        // The ads were loaded during the flow.
        assertNotNull(model.getAds().getValue());
        assertTrue(UserPreferences.getInstance(context).isPrivacyAccepted());
    }

    // ---------------------------------------------------------------------------------------------------------------

    private static final class Outcome<T> {
        T result;
        app.api.model.ResponseError error;
    }

    private interface Call<T> {
        void run(AccountSession.Callback2<T> callback);
    }

    /** Runs the main looper until the account request has its answer. */
    private static <T> Outcome<T> await(Call<T> call) {
        // The callback may run on a thread other than the test's, so the answer passes through an
        // AtomicReference.
        AtomicReference<Outcome<T>> outcome = new AtomicReference<>();
        call.run((result, error) -> {
            Outcome<T> answer = new Outcome<>();
            answer.result = result;
            answer.error = error;
            outcome.set(answer);
        });
        long deadline = System.currentTimeMillis() + 10_000;
        while (outcome.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        // Fails with this message when no callback came before the 10 s deadline.
        assertNotNull("no answer in time", outcome.get());
        return outcome.get();
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // An interrupt ends the test instead of being swallowed.
            throw new AssertionError(e);
        }
    }
}

/*
 * Checks the app's own clients against a local BackendServer on loopback. setUp points the content
 * base URL in AppSettings and auth_base_url in the settings preferences at that server, and each
 * test builds its client from those settings the way the app does. Content calls report through
 * StatusListener, account calls through ApiCallback, and the Volley calls through two value
 * callbacks. await and awaitAccount turn each kind into a value in an AtomicReference, which
 * awaitValue polls while idling the main looper for up to 10 s. Results are checked together with
 * what the server recorded: its request log, its mailed codes, and whether a sequence URL still
 * answers.
 */
package app.api2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.obvetix.regiocastapi.model.AlarmBody;
import com.obvetix.regiocastapi.model.EPG;
import com.obvetix.regiocastapi.model.EPGEntry;
import com.obvetix.regiocastapi.model.MainConfig;
import com.obvetix.regiocastapi.model.Section;
import com.obvetix.regiocastapi.model.StartPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import apimodel.SequenceEntry;
import apimodel.SequenceResponse;
import app.api.ApiClient;
import app.api.model.AccountResult;
import app.api.model.Checkin;
import app.api.model.EmailCode;
import app.api.model.EmailPassword;
import app.api.model.Register;
import app.api.model.ResponseError;
import app.api.model.Retrieve;
import app.api.model.TasksUpdate;
import app.media.FileExistsTask;
import app.podcast.model.ApiError;
import app.podcast.model.PodcastLibraryResponse;
import app.storage.AppSettings;
import app.storage.JsonPreferences;
import backend.BackendServer;

/**
 * The app's own clients (RadioApiClient, AuthApiClient, the Volley ApiClient) against the backend stand-in on
 * loopback, pointed at it through the app's settings: the content base URL and auth_base_url.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendClientsTest {

    private BackendServer backend;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // A new server per test, closed in tearDown, so request logs and mailed codes never mix
        // between tests.
        backend = BackendServer.start();
        context = RuntimeEnvironment.getApplication();
        new AppSettings(context).setBaseUrl(backend.contentBaseUrl());
        new JsonPreferences(context, "de.regiocast.barbaradio.settings", RadioApiClient.gson)
                .put("auth_base_url", backend.baseUrl());
    }

    @After
    public void tearDown() {
        backend.close();
    }

    @Test
    public void configNamesTheEndpointsThatTheContentRequestsReach() {
        // built as ApiClient2 builds it, from the base URL setting
        RadioApiClient client = new RadioApiClient("270", context.getCacheDir(), new AppSettings(context).getBaseUrl(),
                "https://delivery.adam.rmsi.de/vast/", "client-1", "");

        // The start page endpoint in the returned config must begin with the server's base URL, so
        // the following content requests reach the same server.
        MainConfig config = await(listener -> client.getConfig(listener));
        assertTrue(config.getResult().getEndpoints().getStartpage().startsWith(backend.baseUrl()));

        StartPage page = await(listener -> client.getStartPage("12345", listener));
        // The request log holds method, path and query exactly as received, so this also shows
        // that the postal code travels as a query parameter.
        assertTrue(backend.requests().contains("GET /content/startpage?postalCode=12345"));
        // The first section must be foryou, led by a streamplay element whose EPG id and flow id
        // feed the EPG request below.
        Section forYou = page.getSections().get(0);
        assertEquals("foryou", forYou.getInternalIdentifier());
        assertEquals("streamplay", forYou.getElements().get(0).getElementType());
        // The ad server address from the page config must also point at this server.
        assertTrue(page.getConfig().get(0).getAdswizzServer().startsWith(backend.baseUrl()));

        // the station's EPG for the last hours, newest first: the title on air now leads
        String flowId = forYou.getElements().get(0).getMcFlowId();
        EPG epg = await(listener -> client.getEpg(forYou.getElements().get(0).getMcEpgId(), flowId, listener));
        List<EPGEntry> entries = epg.getResult().getFlowElements().getEntry();
        assertTrue(entries.size() > 1);
        assertTrue(entries.get(0).getAirtime().getTime() <= System.currentTimeMillis());
        // The first entry aired at or before now and later than the second, so the list runs
        // newest first.
        assertTrue(entries.get(0).getAirtime().after(entries.get(1).getAirtime()));
        EPGEntry oldest = entries.get(entries.size() - 1);
        // The oldest entry ends at its airtime plus the duration of its first nested entry, given
        // in seconds and multiplied by 1000. For example, airtime 10:00 with duration "180" ends
        // at 10:03. That end must fall after now minus 3 × 3,600,000 ms, so even the oldest entry
        // ended within the last three hours.
        long oldestEnd = oldest.getAirtime().getTime()
                + Long.parseLong(oldest.getEntry().get(0).getEntry().get(0).getDuration()) * 1000;
        assertTrue(oldestEnd > System.currentTimeMillis() - 3 * 3600_000L);

        // the series id travels in a header and is appended to the feed endpoint
        PodcastLibraryResponse series = await(listener -> client.getPodcastSeries("feed-morning", listener));
        // The server's feed-morning series holds three episodes and echoes the requested uuid.
        assertEquals(3, series.getCount());
        assertEquals("feed-morning", series.getUuid());

        // the Volley client reads the same setting and config
        AtomicReference<Object> imprint = new AtomicReference<>();
        // The success and error callbacks both store into the same reference, so an error also
        // ends the wait. It then fails the contains check through its string form.
        ApiClient.loadPage(context, "imprint", imprint::set, imprint::set, "test");
        assertTrue(String.valueOf(awaitValue(imprint)).contains("Impressum"));
    }

    @Test
    public void registrationNeedsTheMandatoryFieldsThenTheMailedCodeThenLogin() throws Exception {
        // Keeps the tokens in memory, so the test can read exactly what the client stores after
        // login and refresh.
        Session session = new Session();
        // built as AccountSession builds it, from auth_base_url
        AuthApiClient client = new AuthApiClient(context.getCacheDir(),
                new JsonPreferences(context, "de.regiocast.barbaradio.settings", RadioApiClient.gson)
                        .<String>get("auth_base_url", String.class),
                session, () -> null, () -> null, () -> null);
        // The address contains a non-ASCII letter. It must still match the key under which the
        // server recorded the mailed code.
        String email = "hörer@example.org";

        // An empty birthday leaves a mandatory field missing. The server answers 400 and mails no
        // code.
        Object missing = awaitAccount(AccountResult.class, callback -> client.register(register(email, ""), callback));
        assertEquals(400, ((ResponseError) missing).getCode());
        assertNull(backend.mailedCode(email));

        // With the birthday filled in, the same data is accepted and a code is mailed.
        assertTrue(awaitAccount(AccountResult.class, callback -> client.register(register(email, "01.02.1990"), callback)) instanceof AccountResult);
        String code = backend.mailedCode(email);
        assertNotNull(code);
        // Logging in before the address is confirmed is refused with 403.
        Object early = awaitAccount(Checkin.class, callback -> client.login(new EmailPassword(email, "geheim123"), callback));
        assertEquals(403, ((ResponseError) early).getCode());
        // Prefixing "x" to the real code makes a code that cannot match. It is refused with 403
        // and leaves the account unconfirmed, so the next confirmation can still succeed.
        Object wrongCode = awaitAccount(AccountResult.class, callback -> client.confirmRegistration(new EmailCode("x" + code, email), callback));
        assertEquals(403, ((ResponseError) wrongCode).getCode());
        assertTrue(awaitAccount(AccountResult.class, callback -> client.confirmRegistration(new EmailCode(code, email), callback)) instanceof AccountResult);

        // After confirmation a wrong password gives 401, and no access token is stored, so
        // isLoggedIn stays false.
        Object refused = awaitAccount(Checkin.class, callback -> client.login(new EmailPassword(email, "falsch"), callback));
        assertEquals(401, ((ResponseError) refused).getCode());
        assertFalse(client.isLoggedIn());

        // A successful login must store the access and refresh tokens from the Checkin in Session
        // through its setters.
        Checkin checkin = (Checkin) awaitAccount(Checkin.class, callback -> client.login(new EmailPassword(email, "geheim123"), callback));
        assertNotNull(checkin.getProfile().getId());
        assertEquals(checkin.getTokens().getId(), session.getAccessToken());
        assertEquals(checkin.getTokens().getRefresh(), session.getRefreshToken());
        assertNotNull(checkin.getTasks().getFields());

        // the stored bearer token opens the profile; the refresh token renews it
        Retrieve profile = (Retrieve) awaitAccount(Retrieve.class, callback -> client.retrieveProfile(callback));
        // The first name returned must be the one sent with the registration.
        assertEquals("Erika", profile.getProfile().getFirstName());
        String access = session.getAccessToken();
        // refreshSession must return true and store a new access token. The copy saved just before
        // shows that it changed.
        assertTrue(client.refreshSession());
        assertFalse(access.equals(session.getAccessToken()));
    }

    @Test
    public void alarmSequenceIsCreatedFoundAndDeleted() {
        // Locale.US keeps the formatted digits and markers independent of the device locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.US);
        // The alarm time is one hour ahead, which leaves room for a personalised sequence.
        AlarmBody body = new AlarmBody(Arrays.asList("weather", "traffic"),
                format.format(new Date(System.currentTimeMillis() + 3600_000L)), "true", "anna", "Erika", "12345",
                "flow-kranich-1", "", "", "");
        AtomicReference<Object> created = new AtomicReference<>();
        ApiClient.sendAlarm(context, body, created::set, created::set, "test");
        // A failed request stores a non-SequenceResponse value, so this cast then fails with
        // ClassCastException.
        SequenceEntry entry = ((SequenceResponse) awaitValue(created)).getResult().getEntries().get(0);
        assertEquals("OK", entry.status);
        // the app checks the personalised sequence with a HEAD request before it plays it
        assertTrue(FileExistsTask.Companion.isUrlReachable(entry.sequence));

        Bundle params = new Bundle();
        // The delete request names the sequence only by its sequenceId parameter.
        params.putString("sequenceId", entry.sequenceId);
        AtomicReference<Object> deleted = new AtomicReference<>();
        ApiClient.deleteSequence(context, params, deleted::set, deleted::set, "test");
        assertEquals("OK", ((SequenceResponse) awaitValue(deleted)).getResult().getEntries().get(0).status);
        // Once deleted, the sequence URL no longer answers, so the server removed the file and did
        // not merely report OK.
        assertFalse(FileExistsTask.Companion.isUrlReachable(entry.sequence));

        // too close to the alarm time for a personalised sequence
        AlarmBody soon = new AlarmBody(body.getAlarmContentTypes(), format.format(new Date()), "true", "anna", "Erika",
                "12345", "flow-kranich-1", "", "", "");
        AtomicReference<Object> refused = new AtomicReference<>();
        ApiClient.sendAlarm(context, soon, refused::set, refused::set, "test");
        // The refusal arrives as an ordinary SequenceResponse carrying a statusCode, not through
        // the error callback; otherwise the cast would fail.
        assertEquals("101", ((SequenceResponse) awaitValue(refused)).getResult().getEntries().get(0).statusCode);
    }

    /**
     * Every field except the address and birthday is fixed, so the registration cases differ only
     * in those two.
     */
    private static Register register(String email, String birthday) {
        return new Register("Hauptstraße 5", birthday, "Musterstadt", email, "Erika", "Mustermann", "geheim123", "",
                "12345", new TasksUpdate(true), "female");
    }

    // ---------------------------------------------------------------------------------------------------------------

    private interface ContentCall<T> {
        /**
         * Lets a lambda start a content request with the listener that await supplies.
         */
        void run(StatusListener<T> listener);
    }

    private interface AccountCall<T> {
        void run(ApiCallback<T> callback);
    }

    /** Runs the main looper until the content request has its result; an error or status fails. */
    private static <T> T await(ContentCall<T> call) {
        // Holds either the response or an AssertionError built in onStatus or onError. The error
        // is thrown here on the test thread after the wait, because throwing inside the callback
        // would not reach the test.
        AtomicReference<Object> outcome = new AtomicReference<>();
        call.run(new StatusListener<T>() {
            @Override
            public void onStatus(String message) {
                outcome.set(new AssertionError("no answer: " + message));
            }

            @Override
            public void onError(int statusCode, String message) {
                outcome.set(new AssertionError("HTTP " + statusCode + " " + message));
            }

            @Override
            public void onResult(T response, ApiError rawBody) {
                outcome.set(response);
            }
        });
        Object value = awaitValue(outcome);
        if (value instanceof AssertionError) {
            throw (AssertionError) value;
        }
        // The cast is unchecked: value is whatever onResult received.
        @SuppressWarnings("unchecked") T result = (T) value;
        return result;
    }

    /** The result of an account request, or its ResponseError. */
    private static <T> Object awaitAccount(Class<T> type, AccountCall<T> call) {
        // A success result and a ResponseError share one reference. Callers tell them apart by
        // instanceof or by casting.
        AtomicReference<Object> outcome = new AtomicReference<>();
        call.run(new ApiCallback<T>() {
            @Override
            public void onSuccess(T result) {
                outcome.set(result);
            }

            @Override
            public void onError(ResponseError error) {
                outcome.set(error);
            }
        });
        return awaitValue(outcome);
    }

    private static Object awaitValue(AtomicReference<Object> outcome) {
        // A 10 s wall-clock limit. Each round idles the main looper so posted callbacks run, then
        // sleeps 10 ms so other threads can answer.
        long deadline = System.currentTimeMillis() + 10_000;
        while (outcome.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNotNull("no answer in time", outcome.get());
        return outcome.get();
    }

    /** The session the account client keeps its tokens in (the app's SessionStore keeps them in preferences). */
    private static final class Session implements UserSession {
        /**
         * All four values live in memory only. clear sets them all to null in one chained
         * assignment.
         */
        private String access;
        private String refresh;
        private String webView;
        private String provider;

        @Override public String getAccessToken() { return access; }
        @Override public void setAccessToken(String access) { this.access = access; }
        @Override public boolean refreshAccessToken() { return false; }
        @Override public String getRefreshToken() { return refresh; }
        @Override public void setRefreshToken(String refresh) { this.refresh = refresh; }
        @Override public String getWebViewSessionToken() { return webView; }
        @Override public void setWebViewSessionToken(String token) { webView = token; }
        @Override public String getEmail() { return provider; }
        @Override public void setLoginProvider(String login) { provider = login; }
        /**
         * Logged in means a non-empty access token. That is why a refused login, which stores
         * none, leaves this false.
         */
        @Override public boolean isLoggedIn() { return access != null && !access.isEmpty(); }
        @Override public void clear() { access = refresh = webView = provider = null; }
        /**
         * Delegates the check to UserSessionChecks.needsReauthentication, passing this session.
         */
        @Override public boolean isSessionInvalid() { return UserSessionChecks.needsReauthentication(this); }
    }
}

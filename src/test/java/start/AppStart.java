/*
 * Sets up a fresh app for each test under Robolectric and gives tests a user's tools. The
 * constructor must run before any activity. It first clears the static singletons and event bus
 * observers an earlier test left. Then it starts BackendServer, points the JDK trust store and the
 * app's three base-URL settings at it, starts two content providers, and registers the
 * MusicService and DownloadService binders for bindService. startMain goes through onboard to
 * MainActivity; startHome adds bridgeSession, which links the media session to its controllers
 * because Robolectric has no session service. The static helpers (run, touch, press, type, texts,
 * shown, field, screenshot) work through the main looper and the real view tree, and close undoes
 * the constructor.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.media.MediaBrowserServiceCompat;

import com.example.android.uamp.media.MusicService;
import com.facebook.internal.FacebookInitProvider;
import com.obvetix.radiolikemee.MainActivity;
import com.obvetix.radiolikemee.ui.podcast.series.DownloadService;
import com.obvetix.radiolikemee.ui.intro.IntroActivity;
import com.urbanairship.UrbanAirshipProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import app.api.AccountSession;
import app.api.ApiClient2;
import app.events.EventBus;
import app.media.browse.MediaSessionConnection;
import app.storage.AppSettings;
import app.storage.JsonPreferences;
import app.api2.RadioApiClient;
import backend.BackendServer;
import de.regiocast.barbaradio.R;
import preferences.UserPreferences;

/**
 * The host side of the program's start under Robolectric: the backend stand-in on loopback with the app's settings
 * pointing at it, the manifest's providers and the media service bound as Android would, and a new user who goes
 * through the onboarding (welcome, location, privacy) until IntroActivity opens MainActivity.
 */
public final class AppStart implements AutoCloseable {

    /**
     * Started in the constructor and closed in close; each test gets its own.
     */
    final BackendServer backend;
    final Context context = RuntimeEnvironment.getApplication();
    /** The media service the app binds to. */
    final MusicService service;

    public AppStart() throws IOException, GeneralSecurityException {
        // Runs first, so that nothing built below picks up a singleton made with an earlier test's
        // application.
        forgetEarlierProcesses();
        backend = BackendServer.start();
        // Android's trust store holds the certificates of the hosts the app reaches. Under Robolectric, Conscrypt (its
        // TLS provider, which OkHttp and HttpsURLConnection use) takes its trust from the JDK's default trust store: that
        // store holds the stand-in's certificate. HttpsURLConnection's default factory (ExoPlayer's HTTP data source)
        // is made afresh from it, as Conscrypt keeps the first default it made in the process.
        System.setProperty("javax.net.ssl.trustStore", backend.keyStore());
        System.setProperty("javax.net.ssl.trustStorePassword", BackendServer.KEYSTORE_PASSWORD);
        // init with a null KeyStore loads the default trust store, which now comes from the two
        // system properties set just above; reversing these steps would trust the wrong store.
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init((KeyStore) null);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        // The backend address goes to three places: ApiClient2, the AppSettings file and the JSON
        // settings. The auth_base_url entry gets baseUrl() rather than contentBaseUrl().
        ApiClient2.Factory.switchBaseUrl(context, backend.contentBaseUrl());
        new AppSettings(context).setBaseUrl(backend.contentBaseUrl());   // this test's settings file (the Volley client reads it)
        new JsonPreferences(context, "de.regiocast.barbaradio.settings", RadioApiClient.gson)
                .put("auth_base_url", backend.baseUrl());
        // Android starts the manifest's providers with the process; under Robolectric the host does.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "de.regiocast.barbaradio.FacebookInitProvider");
        Robolectric.setupContentProvider(UrbanAirshipProvider.class, "de.regiocast.barbaradio.urbanairship.provider");
        // bindService reaches the real media service, created as Android would create it
        service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, MusicService.class),
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        // and the podcast download service
        Intent download = new Intent(context, DownloadService.class);
        // DownloadService is matched by its exact intent, and its binder comes from a service
        // instance built just for this.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(download,
                download.getComponent(), Robolectric.buildService(DownloadService.class).create().get().onBind(download));
    }

    /** Runs the main looper's clock forward while background requests answer. */
    public static void run(int millis) throws InterruptedException {
        // Steps of 200 ms, rounded up: 500 gives three steps and 600 ms of looper time, while 0
        // gives none. The 40 ms real sleep in each step lets background threads, such as network
        // calls, deliver their results to the looper.
        for (int waited = 0; waited < millis; waited += 200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(40);
        }
    }

    /** Launches IntroActivity and answers each onboarding page as a new user; returns the intent that opens main. */
    Intent onboard() throws InterruptedException {
        return onboard(null);
    }

    /** The same with the intent that launches IntroActivity (a notification's tap). */
    public Intent onboard(Intent launch) throws InterruptedException {
        // A null launch intent starts IntroActivity the way the launcher would.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
        // Gives up after 150 rounds of at least 200 ms of looper time each, rather than looping
        // forever.
        for (int step = 0; step < 150; step++) {
            run(200);
            Intent started = shadowOf(intro).getNextStartedActivity();
            // A started intent with no component is the permission request, not a screen of the
            // app.
            if (started != null && started.getComponent() == null) {
                // the location permission dialog: the user allows it
                String[] names = started.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
                // The new int array is all zeros, which is PERMISSION_GRANTED for every requested
                // name.
                intro.onRequestPermissionsResult(100, names, new int[names.length]);
            } else if (started != null && started.getComponent().getClassName().equals(MainActivity.class.getName())) {
                return started;
            } else if (started != null) {
                // Any other activity means the onboarding went somewhere this test does not
                // expect.
                throw new AssertionError("onboarding opened " + started.getComponent());
            } else {
                Fragment page = intro.getCurrentFragment();
                // Between pages the current fragment or its view can still be null; that round
                // then just waits.
                View button = page == null || page.getView() == null ? null : nextButton(page.getView());
                if (button != null) {
                    System.out.println("start: " + page.getArguments().get("type") + " page, " + button.getResources().getResourceEntryName(button.getId()));
                    touch(button);
                    run(600);
                }
            }
        }
        throw new AssertionError("onboarding did not reach MainActivity");
    }

    private static View nextButton(View page) {
        // Tried in this order; the first button that is visible and enabled wins.
        for (int id : new int[] {R.id.textViewNext, R.id.textViewAgree, R.id.textViewOK}) {
            View button = page.findViewById(id);
            if (button != null && button.getVisibility() == View.VISIBLE && button.isEnabled()) {
                return button;
            }
        }
        return null;
    }

    /**
     * A user's tap: a touch at the view's centre, sent through its window as the screen sends it, so it reaches
     * whatever is drawn on top there (a cover, an overlay, the screen below) rather than the view itself.
     */
    public static void touch(View view) throws InterruptedException {
        touch(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** The same at a point of the view (from its top left), such as a link in a text. */
    public static void touch(View view, float x, float y) throws InterruptedException {
        press(view, x, y, 0);
    }

    /** A long press: the touch at the view's centre held for a second. */
    public static void longPress(View view) throws InterruptedException {
        press(view, view.getWidth() / 2f, view.getHeight() / 2f, 1000);
    }

    private static void press(View view, float x, float y, int holdMillis) throws InterruptedException {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Fails loudly instead of sending a touch no user could make to a hidden or zero-size
        // view.
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError("not on screen: " + view);
        }
        // The point is moved into window coordinates, because the event goes to the root view, not
        // to the view.
        x += at[0];
        y += at[1];
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events share the down time; each has its own event time, so a long press's up
            // comes holdMillis later.
            MotionEvent event = MotionEvent.obtain(now, SystemClock.uptimeMillis(), action, x, y, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
            // Holds after DOWN for holdMillis (1000 for longPress, 0 for a tap); after UP, run(0)
            // does nothing.
            run(action == MotionEvent.ACTION_DOWN ? holdMillis : 0);
        }
        run(200);
    }

    /** Typing: a tap on the field, then the text goes to the view that holds the focus there. */
    public static void type(View field, String text) throws InterruptedException {
        touch(field);
        // Whatever took focus from the tap gets the text, even if it is not the view that was
        // passed in.
        View focused = field.getRootView().findFocus();
        if (!(focused instanceof TextView)) {
            throw new AssertionError("no field took the tap on " + field);
        }
        ((TextView) focused).setText(text);
    }

    /** The program's start: onboarding, then MainActivity with its home screen. */
    ActivityController<MainActivity> startMain() throws InterruptedException {
        // onboard returns the intent IntroActivity started, so MainActivity opens with exactly
        // what the onboarding passed it; the six seconds let the home screen load.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, onboard()).setup();
        run(6000);
        return main;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws ReflectiveOperationException {
        // Walks up the class chain, so a field declared in a superclass is found too; a subclass
        // field of the same name hides it. The unchecked cast means a wrong type only fails where
        // the caller uses the result.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * The system's media session service, which Robolectric lacks: the controllers'
     * transport calls and commands reach the session's callback, the session's metadata and state reach the controllers.
     */
    private void bridgeSession(MediaControllerCompat... compats) throws Exception {
        // The framework MediaSession inside the compat session; its private fields are what get
        // swapped below.
        MediaSession session = (MediaSession) ((MediaSessionCompat) field(service, "mediaSession")).getMediaSession();
        // The session's callback stub, where the system would deliver controller commands.
        Object callback = field(session, "mCbStub");
        ClassLoader loader = session.getClass().getClassLoader();
        // Stands in for the controller-to-session binder: each controller call is turned into the
        // matching callback method on the stub.
        Object toSession = Proxy.newProxyInstance(loader, new Class<?>[] {Class.forName("android.media.session.ISessionController")}, (proxy, method, args) -> {
            // sendCommand becomes onCommand; any other name gets an "on" prefix, so play becomes
            // onPlay.
            String name = method.getName().equals("sendCommand") ? "onCommand"
                    : "on" + Character.toUpperCase(method.getName().charAt(0)) + method.getName().substring(1);
            for (Method target : callback.getClass().getDeclaredMethods()) {
                // A callback method takes two more parameters than the controller call. The first
                // argument is kept, a 0 and this process's uid are put after it, and the remaining
                // arguments follow. Calls with no arguments are not passed on.
                if (args != null && target.getName().equals(name) && target.getParameterCount() == args.length + 2) {
                    Object[] full = new Object[args.length + 2];
                    full[0] = args[0];
                    full[1] = 0;
                    full[2] = Process.myUid();
                    System.arraycopy(args, 1, full, 3, args.length - 1);
                    target.setAccessible(true);
                    target.invoke(callback, full);
                }
            }
            Class<?> type = method.getReturnType();
            // Controller calls return plain defaults: false, 0L, 0, or null for any other type.
            return type == boolean.class ? (Object) false : type == long.class ? (Object) 0L : type == int.class ? (Object) 0 : null;
        });
        List<MediaController> controllers = new ArrayList<>();
        for (MediaControllerCompat compat : compats) {
            controllers.add((MediaController) compat.getMediaController());
            Field binder = MediaController.class.getDeclaredField("mSessionBinder");
            binder.setAccessible(true);
            // Every given controller now talks to the proxy instead of a system binder.
            binder.set(compat.getMediaController(), toSession);
        }
        // The session's own binder is kept, so every session call can still be passed on to it
        // after the swap.
        Object system = field(session, "mBinder");
        Field binder = MediaSession.class.getDeclaredField("mBinder");
        binder.setAccessible(true);
        // Copies each metadata and playback-state update to every bridged controller's shadow and
        // fires its change callback, then passes the call on unchanged.
        binder.set(session, Proxy.newProxyInstance(loader, new Class<?>[] {Class.forName("android.media.session.ISession")}, (proxy, method, args) -> {
            for (MediaController controller : controllers) {
                if (method.getName().equals("setMetadata")) {
                    shadowOf(controller).setMetadata((MediaMetadata) args[0]);
                    shadowOf(controller).executeOnMetadataChanged((MediaMetadata) args[0]);
                } else if (method.getName().equals("setPlaybackState")) {
                    shadowOf(controller).setPlaybackState((PlaybackState) args[0]);
                    shadowOf(controller).executeOnPlaybackStateChanged((PlaybackState) args[0]);
                }
            }
            return method.invoke(system, args);
        }));
    }

    /** The program's start with the media session bridged; the home screen shown. */
    MainActivity startHome() throws Exception {
        MainActivity main = startMain().get();
        MediaSessionConnection connection = MediaSessionConnection.connect(main, new ComponentName(main, MusicService.class));
        // Bridges both the UI's connection and the service's own controller, so both see the same
        // metadata and state.
        bridgeSession(field(connection, "mediaController"), field(service, "mediaController"));
        return main;
    }

    /** The screen MainActivity shows in its content frame. */
    public static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameLayoutContent);
    }

    /** Collects the texts a user can see under the view, top to bottom. */
    static void texts(View view, List<String> out) {
        // Depth first, in child order; a TextView that is not shown is skipped, and so is every
        // TextView under a hidden group.
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Saves what the activity shows as a PNG (Robolectric's native graphics) and prints where. */
    static File screenshot(android.app.Activity activity, String name) throws IOException, InterruptedException {
        return screenshot(activity.getWindow().getDecorView(), name);
    }

    /** Saves what a window's root view (a dialog's, too) shows as a PNG. */
    static File screenshot(View root, String name) throws IOException, InterruptedException {
        // The root must already be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // the host draws no frames by itself: a first draw starts the image loader's cross-fades, the second shows them done
        root.draw(new Canvas(bitmap));
        run(400);
        // Cleared to transparent so nothing from the first draw shows through under the second.
        bitmap.eraseColor(0);
        root.draw(new Canvas(bitmap));
        // The screenshot.dir system property picks the folder; without it, target/screenshots is
        // used.
        File out = new File(System.getProperty("screenshot.dir", "target/screenshots"), name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("start: screen saved to " + out.getAbsolutePath());
        return out;
    }

    /**
     * Each test is a new process: singletons built with an earlier test's application are dropped, and the event bus
     * keeps only the push handler of this test's App.
     */
    private static void forgetEarlierProcesses() {
        try {
            for (Class<?> type : new Class<?>[] {AccountSession.class, UserPreferences.class, MediaSessionConnection.class}) {
                Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                // Each nulled instance is built again on next use, with this test's application.
                instance.set(null, null);
            }
            Field field = EventBus.class.getDeclaredField("observers");
            field.setAccessible(true);
            List<?> observers = (List<?>) field.get(EventBus.INSTANCE);
            // Keeps only the last observer: with three, the first two are cleared. With none, the
            // range is 0 to 0 and nothing is removed.
            observers.subList(0, Math.max(0, observers.size() - 1)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void close() {
        // The backend is closed before the reset, so no late request can reach it while the
        // statics are cleared.
        backend.close();
        forgetEarlierProcesses();
    }
}

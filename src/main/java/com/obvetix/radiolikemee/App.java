/*
 * Application class that prepares process-wide services at startup and acts as the factory the
 * media layer calls, through AppMediaInterface, for this app's ad loader, browse tree, music
 * source, custom session actions, metadata updaters and notification content. onCreate brings up
 * network checking, messaging, the TLS setup for old devices, Firebase, analytics and a listener
 * id, then puts a push message handler on the event bus. When a service reports a connection, an
 * app-resume analytics event is sent through initBootstrap.
 */
package com.obvetix.radiolikemee;

import app.media.session.FavouriteActionProvider;
import app.media.session.SeekBackwardAction;
import app.media.session.SeekForwardAction;

import ads.vast.VastAdLoader;

import analytics.AnalyticsEvents2;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.multidex.MultiDexApplication;

import app.media.browse.EPGMetadataUpdater;
import app.media.browse.MusicBrowseTree;
import app.media.browse.PlaybackNotificationProvider;

import com.obvetix.radiolikemee.music.RadioMediaSource;

import com.example.android.uamp.media.AdLoader;
import com.example.android.uamp.media.AppMediaInterface;
import com.example.android.uamp.media.NotificationContentProvider;
import com.example.android.uamp.media.library.AbstractBrowseTree;
import com.example.android.uamp.media.library.DisplayMetadataUpdater;
import com.example.android.uamp.media.library.IMediaMetadataUpdate;
import com.example.android.uamp.media.library.IStreamMetadata;
import com.example.android.uamp.media.library.MusicSource;

import com.google.firebase.FirebaseApp;

import connection.ConnectedServices;

import app.events.BusFacade;

import app.media.ListenerIdProvider;
import app.messenger.MessengerHelper;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.net.ssl.SSLContext;

import network.NetworkChecker;

import notifications.PushMessageHandler;

import security.SecurityProviderUpdater;

import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;

import tracking.PlaybackTracker;

public class App extends MultiDexApplication implements AppMediaInterface {
    /**
     * Only reached through the callback given to ConnectedServices in appConnectedToService.
     */
    private void initBootstrap() {
        AnalyticsEvents2.trackAppResume(this);
    }

    // Before API 21 the security provider is updated first, then a TLSv1.2 context is set up.
    protected void installSslProvider() {
        // Only devices below API 21 do anything here; on newer ones the method returns at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                // The listener is called after the update attempt; success builds the TLS context,
                // failure does nothing.
                SecurityProviderUpdater.updateAsync(this, new SecurityProviderUpdater.Listener() {
                    @Override
                    public void onUpdated() {
                        try {
                            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                            // All three null arguments make the context use the default key
                            // managers, trust managers and random source.
                            sslContext.init(null, null, null);
                            sslContext.createSSLEngine();
                        } catch (NoSuchAlgorithmException | KeyManagementException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onUpdateFailed(int errorCode, Intent recoveryIntent) {
                    }
                });
            } catch (Exception e) {
                // Errors while starting the update are only printed, so app startup goes on.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void appConnectedToService(String str) {
        // The service name and a callback that runs initBootstrap are handed over; the callback
        // gives back null as its value.
        ConnectedServices.onConnected(str, () -> {
            initBootstrap();
            return null;
        });
    }

    @Override
    public AdLoader createAdLoader() {
        return new VastAdLoader(this);
    }

    @Override
    public AbstractBrowseTree createBrowseTree(MusicSource musicSource) {
        return new MusicBrowseTree(this, musicSource);
    }

    @Override
    public List<MediaSessionConnector.CustomActionProvider> createCustomActionProvider(MediaSessionCompat mediaSessionCompat, MusicSource musicSource) {
        // Three session actions in this order: favourite, seek forward, seek backward.
        ArrayList arrayList = new ArrayList();
        arrayList.add(new FavouriteActionProvider(this, mediaSessionCompat, musicSource));
        arrayList.add(new SeekForwardAction(this, mediaSessionCompat));
        arrayList.add(new SeekBackwardAction(this, mediaSessionCompat));
        return arrayList;
    }

    @Override
    public List<DisplayMetadataUpdater> createDisplayMetadataUpdaterList(Context context, IMediaMetadataUpdate iMediaMetadataUpdate) {
        // Two updaters receive metadata: the programme guide updater built with the given update
        // target, and a playback tracker.
        ArrayList arrayList = new ArrayList();
        arrayList.add(new EPGMetadataUpdater(context, iMediaMetadataUpdate));
        arrayList.add(new PlaybackTracker());
        return arrayList;
    }

    @Override
    public MusicSource createMusicSource(kotlin.jvm.functions.Function0<kotlin.Unit> callback) {
        return new RadioMediaSource(this, callback);
    }

    @Override
    public NotificationContentProvider createNotificationContentProvider() {
        return new PlaybackNotificationProvider();
    }

    @Override
    public List<IStreamMetadata> createStreamMetadataListener(Context context, IMediaMetadataUpdate iMediaMetadataUpdate) {
        // Returns null rather than an empty list, so a caller must handle null.
        return null;
    }

    @Override
    public String getCastReceiverId() {
        return "";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Network checking and messaging start before the TLS setup, Firebase and analytics, all
        // on the main thread in this order.
        NetworkChecker.init(this);
        MessengerHelper.init(this);
        installSslProvider();
        FirebaseApp.initializeApp(this);
        AnalyticsEvents2.initAnalytics(this);
        // A new random UUID string is made on every process start and passed to
        // ListenerIdProvider.initialize.
        ListenerIdProvider.initialize(this, UUID.randomUUID().toString());
        // The push handler is created with the application context and registered on the event bus
        // for the whole process.
        BusFacade.register(new PushMessageHandler(this));
    }
}

/*
 * Runs DownloadService end to end against a JDK HttpServer bound to loopback, which serves one
 * fixed 5000-byte body. The service downloads on a thread other than the test's, so the test polls
 * the companion lookup until the file appears. It then checks the file's bytes, the list of
 * downloaded ids, the last progress value sent over the local broadcast manager, and that deleting
 * the file makes the lookup fail again. Each test starts its own server before it runs and stops
 * it afterwards.
 */
package com.obvetix.radiolikemee.ui.podcast.series;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** An episode download runs against a loopback server, reports its progress and is found again in the podcast folder. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private HttpServer server;
    /**
     * The body is filled with the index cast to a byte, so the values wrap every 256 and a
     * truncated or shifted copy fails the byte comparison; index 300, for example, holds 44.
     */
    private final byte[] episode = new byte[5000];

    @Before
    public void startServer() throws Exception {
        for (int i = 0; i < episode.length; i++) episode[i] = (byte) i;
        // Port 0 lets the OS pick a free port, which is read back through getAddress when the URL
        // is built; a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/episode.mp3", exchange -> {
            // Giving the exact body length makes the response fixed-length instead of chunked.
            exchange.sendResponseHeaders(200, episode.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(episode);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the server at once, without waiting for exchanges still open.
        server.stop(0);
    }

    @Test
    public void downloadCompletesAndIsFoundAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<Integer> progress = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Only events for this episode id count; an event with no progress extra would be
                // recorded as -1.
                if ("ep-1".equals(intent.getStringExtra("id"))) progress.add(intent.getIntExtra("progress", -1));
            }
        }, new IntentFilter("download_podcast"));

        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/episode.mp3";
        service.startDownload(context, "ep-1", url);

        File file = null;
        // Polls up to 100 times at 50 ms, about 5 seconds in all, and stops as soon as the lookup
        // finds the file.
        for (int i = 0; i < 100 && file == null; i++) {
            Thread.sleep(50);
            file = DownloadService.Companion.findDownloadedFile("ep-1", context);
        }
        // The extra pause and idle let progress broadcasts that are still queued reach the
        // receiver before the last value is checked.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(file);
        assertArrayEquals(episode, Files.readAllBytes(file.toPath()));
        assertTrue(DownloadService.Companion.listDownloadedIds(context).contains("ep-1"));
        // The last progress value recorded must be 100.
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));

        // Deleting reports true, and after it the lookup returns null.
        assertTrue(service.deleteDownloadedFile("ep-1", context));
        assertEquals(null, DownloadService.Companion.findDownloadedFile("ep-1", context));
    }
}

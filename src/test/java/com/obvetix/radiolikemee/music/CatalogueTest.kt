/*
 * Builds the live-radio catalogue through App.createMusicSource from the start page, podcast
 * library, sleep aids and EPG that the local server provides. It checks the catalogue three ways:
 * the MusicBrowseTree layout under "/", the stream URLs for each AudioQuality setting, and the
 * now-playing subtitle that EPGMetadataUpdater publishes. setUp switches ApiClient2 to the server
 * before AppInitializer runs, so every request goes there. readySource waits for whenReady, and
 * await idles the main looper while the HTTP calls finish on other threads.
 */
package com.obvetix.radiolikemee.music

import android.net.Uri
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_MEDIA_ID
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_MEDIA_URI
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_TITLE
import app.api.ApiClient2
import app.media.browse.EPGEntryListToken
import app.media.browse.EPGMetadataUpdater
import app.media.browse.GsonHolder
import app.media.browse.MusicBrowseTree
import app.storage.AppSettings
import app.util.AppInitializer
import backend.BackendServer
import com.example.android.uamp.media.library.IMediaMetadataUpdate
import com.obvetix.radiolikemee.App
import com.obvetix.radiolikemee.ui.fragments.settings.AudioQuality
import com.obvetix.regiocastapi.model.EPGEntry
import com.obvetix.regiocastapi.model.EPGEntryXX
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The live-radio catalogue as the app builds it (App.createMusicSource, MusicBrowseTree, EPGMetadataUpdater) from
 * the start page, podcast library, sleep aids and EPG that the backend stand-in serves (stubs/backend/backend-data.json).
 */
@RunWith(RobolectricTestRunner::class)
class CatalogueTest {

    private lateinit var backend: BackendServer
    /**
     * Read on every access. The cast fails at once if the test application is not App.
     */
    private val app get() = RuntimeEnvironment.getApplication() as App

    @Before
    fun setUp() {
        backend = BackendServer.start()
        // Switched before AppInitializer, so everything it starts already uses this server.
        ApiClient2.switchBaseUrl(app, backend.contentBaseUrl())
        // as the startup tasks do: the account session reads the Facebook token
        AppInitializer.init(app)
    }

    @After
    fun tearDown() = backend.close()

    @Test
    fun browseTreeFollowsTheStartPageSections() {
        val tree = MusicBrowseTree(app, readySource())

        // "foryou" streams are the favourites, other streams a section by name, "service" audio the services; the podcasts come from the library;
        // the messenger and the hidden alarm channels ("Wecker") get no section
        val root = tree["/"]!!
        // Root ids are a root prefix plus a section name. The favourites root ends in a slash with
        // no name, and podcast_root has no slash at all.
        assertEquals(listOf("favorite_root/", "streams_root/Sender", "services_root/Service", "podcast_root"), root.map { it.id })
        assertEquals(listOf("Für dich", "Sender", "Service", "Podcasts"), root.map { it.getString(METADATA_KEY_TITLE) })

        // the "foryou" streamplay elements in order, then the "foryou" podcast series as an album of its episodes
        val favourites = tree["favorite_root/"]!!
        // The foryou series appears as favorite_root/ plus its name, and its episodes are listed
        // under that id, newest (ep3) first.
        assertEquals(listOf("kranich-1", "kranich-hits", "kranich-chill", "favorite_root/Der Morgen"), favourites.map { it.id })
        assertEquals("Kranich Radio Hits", favourites[1].getString(METADATA_KEY_DISPLAY_TITLE))
        assertEquals(listOf("feed-morning-ep3", "feed-morning-ep2", "feed-morning-ep1"), tree["favorite_root/Der Morgen"]!!.map { it.id })
        // what the EPG lookup and the ad request of a stream need travels with it
        val kranich = favourites[0]
        assertEquals("flow-kranich-1", kranich.getString("metadata_key_flow_id"))
        assertEquals("epg-kranich-1", kranich.getString("metadata_key_epg_id"))
        assertEquals("1001", kranich.getString("metadata_key_station_id"))
        // The VAST URL must carry the station's zone as its zoneId query parameter.
        assertEquals("zone-1", Uri.parse(kranich.getString("metadata_key_vast_url")).getQueryParameter("zoneId"))

        val services = tree["services_root/Service"]!!
        assertEquals(listOf("weather-now", "traffic-now"), services.map { it.id })
        // A service item's media URI carries its own id as the audio parameter.
        assertEquals("weather-now", Uri.parse(services[0].getString(METADATA_KEY_MEDIA_URI)).getQueryParameter("audio"))

        // Podcast series from the library use their bare name as id. Their episodes sit under that
        // name, unlike the favorite_root/ path used for the same series in the favourites.
        assertEquals(listOf("Der Morgen", "Kranich Talk"), tree["podcast_root"]!!.map { it.id })
        assertEquals(listOf("feed-talk-ep2", "feed-talk-ep1"), tree["Kranich Talk"]!!.map { it.id })
    }

    @Test
    fun streamUrlFollowsTheQualitySetting() {
        // The setting is written before readySource, so each fresh source reads it. The expected q
        // value is the enum constant's name in lower case.
        for (quality in AudioQuality.values()) {
            AppSettings(app).streamQuality = quality
            val source = readySource()
            val expected = quality.name.lowercase()
            // the played stream, with the listener parameters added
            val stream = Uri.parse(source.first { it.id == "kranich-hits" }.getString(METADATA_KEY_MEDIA_URI))
            assertEquals("https", stream.scheme)
            assertEquals("kranich-hits", stream.getQueryParameter("station"))
            assertEquals(expected, stream.getQueryParameter("q"))
            assertNotNull(stream.getQueryParameter("listenerid"))
            // the alarm channel of the same station as well
            val alarm = source.first { it.id == "kranich-hits" && it.getString("metadata_key_media_type") == "HIDDEN" }
            assertEquals(expected, Uri.parse(alarm.getString(METADATA_KEY_MEDIA_URI)).getQueryParameter("q"))
        }
    }

    @Test
    fun nowPlayingIsTheEpgEntryOnAir() {
        val source = readySource()
        // kranich-chill plays music all day; kranich-1 has shows, during which no song is named
        for (id in listOf("kranich-chill", "kranich-1")) {
            val item = source.first { it.id == id }
            var published: MediaMetadataCompat? = null
            val updater = EPGMetadataUpdater(app, object : IMediaMetadataUpdate {
                override fun getCurrentMetadata() = item
                override fun setNewMetadata(metadata: MediaMetadataCompat) {
                    // Keeps only the first metadata published, so a later update cannot replace
                    // what is checked.
                    if (published == null) published = metadata
                }
            })
            // onStopped runs only after the first metadata has arrived.
            updater.onPlayStarted(app, item)
            await { published != null }
            updater.onStopped(app, item)
            // now is read after publishing. The expectation then picks the entry with the latest
            // airtime at or before it.
            val now = System.currentTimeMillis()

            // the EPG list is kept for the player screen, which reads it back under the same key
            val epg: List<EPGEntry> = GsonHolder.gson.fromJson(published!!.getString("metadata_key_epg_list"), EPGEntryListToken().type)
            assertTrue(epg.size > 1)
            val onAir = epg.filter { it.airtime!!.time <= now }.maxByOrNull { it.airtime!!.time }!!
            val song = onAir.entry[0].entry[0] as EPGEntryXX
            // For a music entry the subtitle is "artist - title"; for any other type it must be
            // null.
            val expected = if (onAir.type == "music") "${song.artist} - ${song.title}" else null
            // Passing id as the message names the station that failed.
            assertEquals(id, expected, published!!.getString(METADATA_KEY_DISPLAY_SUBTITLE))
            // Makes sure the music case is actually exercised at least once.
            if (id == "kranich-chill") assertNotNull(expected)
            assertEquals(id, published!!.id)
        }
    }

    private val MediaMetadataCompat.id get() = getString(METADATA_KEY_MEDIA_ID)

    /** The catalogue as the app's service creates it, once it has loaded. */
    private fun readySource(): RadioMediaSource {
        // null means whenReady has not answered yet. Its argument tells whether loading succeeded.
        var ready: Boolean? = null
        val source = app.createMusicSource {} as RadioMediaSource
        source.whenReady { ready = it }
        await { ready != null }
        // await has already ruled out a time-out, so this separates a failed load from a
        // successful one.
        assertEquals(true, ready)
        return source
    }

    /** Runs the main looper until [done] or 10 s have passed (the HTTP calls run on OkHttp's threads). */
    private fun await(done: () -> Boolean) {
        // A 10 s wall-clock limit. Each round idles the main looper, then sleeps 10 ms while the
        // HTTP threads work.
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // done is evaluated once more, so an answer that arrives in the last round still passes.
        assertTrue("no answer in time", done())
    }
}

/*
 * Tests ad URL building and VAST parsing. The first builds a zone URL from Config and Element
 * parsed from JSON, checks its host, its query and the null cases, then extends a zone URL with
 * listener parameters. The second reads a VAST 2.0 document into VastAd with Simple XML and checks
 * the impressions, the linear creative and the companion.
 */
package ads.vast

import android.net.Uri
import org.robolectric.RuntimeEnvironment
import app.media.ListenerIdProvider
import com.google.gson.Gson
import com.obvetix.regiocastapi.model.Config
import com.obvetix.regiocastapi.model.Element
import com.obvetix.regiocastapi.model.ads.VastAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.simpleframework.xml.core.Persister

/**
 * Robolectric supplies a working android.net.Uri and an application context.
 */
@RunWith(RobolectricTestRunner::class)
class AdUrlBuilderVastTest {

    private val gson = Gson()

    @Test
    fun zoneUrlFromConfigAndElement() {
        // Only the fields under test are given; Gson leaves the rest at their defaults.
        val element = gson.fromJson("""{"element_id":"e1","adswizz_zone_id":"z7","adswizz_companion_zone_id":""}""", Element::class.java)
        val config = gson.fromJson("""{"adswizz_server":"https://ads.example/vast","adswizz_player_id_android":"p1"}""", Config::class.java)
        // Parsing back to a Uri checks each parameter regardless of its order in the string.
        val url = Uri.parse(AdUrlBuilder.buildZoneVastUrl(config, element))
        assertEquals("ads.example", url.host)
        assertEquals("p1", url.getQueryParameter("aw_0_1st.playerid"))
        assertEquals("z7", url.getQueryParameter("zoneId"))
        // A blank companion zone adds no parameter.
        assertFalse(url.queryParameterNames.contains("companionZones"))
        // No server ("0") or no config: no ad URL.
        assertNull(AdUrlBuilder.buildZoneVastUrl(gson.fromJson("""{"adswizz_server":"0"}""", Config::class.java), element))
        assertNull(AdUrlBuilder.buildZoneVastUrl(null, element))

        val context = RuntimeEnvironment.getApplication()
        // The listener id is stored before building, so buildVastUrl can put it in the URL.
        ListenerIdProvider.setListenerId(context, "listener-42")
        val vastUrl = Uri.parse(AdUrlBuilder.buildVastUrl(context, "https://ads.example/vast?zoneId=z7"))
        // The zone URL's own query survives: zoneId is still z7 beside the added parameters.
        assertEquals("z7", vastUrl.getQueryParameter("zoneId"))
        // The request type is fixed at AdsSetup.
        assertEquals("AdsSetup", vastUrl.getQueryParameter("reqType"))
        // Without personalised ads only the listener id identifies the listener.
        assertEquals("listener-42", vastUrl.getQueryParameter("listenerid"))
        // The GDPR flag is sent as the string false, not left out.
        assertEquals("false", vastUrl.getQueryParameter("aw_0_req.gdpr"))
        // Neither lat nor aw_0_1st.kuid may appear; either one fails the test.
        assertFalse(vastUrl.queryParameterNames.contains("lat") || vastUrl.queryParameterNames.contains("aw_0_1st.kuid"))
    }

    @Test
    fun vastResponseParsesThroughSimpleXml() {
        // Two creatives share sequence 1, one with a Linear ad and one with CompanionAds, and two
        // impressions check list order.
        val xml = """
            <VAST version="2.0">
              <Ad id="a1">
                <InLine>
                  <AdSystem>AdServer</AdSystem>
                  <AdTitle>Spot</AdTitle>
                  <Error>https://ads.example/error</Error>
                  <Impression id="i1">https://ads.example/imp1</Impression>
                  <Impression id="i2">https://ads.example/imp2</Impression>
                  <Creatives>
                    <Creative sequence="1" id="11">
                      <Linear>
                        <Duration>00:00:20</Duration>
                        <TrackingEvents>
                          <Tracking event="start">https://ads.example/start</Tracking>
                        </TrackingEvents>
                        <MediaFiles>
                          <MediaFile delivery="progressive" type="audio/mpeg" bitrate="128">https://ads.example/spot.mp3</MediaFile>
                        </MediaFiles>
                      </Linear>
                    </Creative>
                    <Creative sequence="1" id="12">
                      <CompanionAds>
                        <Companion id="21" width="300" height="250">
                          <StaticResource creativeType="image/png">https://ads.example/banner.png</StaticResource>
                          <CompanionClickThrough>https://shop.example/</CompanionClickThrough>
                        </Companion>
                      </CompanionAds>
                    </Creative>
                  </Creatives>
                </InLine>
              </Ad>
            </VAST>
        """.trimIndent()
        // Non-strict, as the app's Retrofit converter reads it (unknown elements such as Error are skipped).
        val vast = Persister().read(VastAd::class.java, xml, false)
        // Model property paths follow the XML nesting: VAST, Ad, InLine.
        val inLine = vast.ad.inLine
        // Impressions keep document order and are compared by their text value.
        assertEquals(listOf("https://ads.example/imp1", "https://ads.example/imp2"), inLine.impressions.map { it.value })
        // mapNotNull keeps creatives whose linear is set, and single fails unless exactly one has
        // it.
        val linear = inLine.creatives.mapNotNull { it.linear }.single()
        // mediaFiles holds a single mediaFile, whose url is the element text.
        assertEquals("https://ads.example/spot.mp3", linear.mediaFiles.mediaFile.url)
        // The duration stays the raw HH:MM:SS string.
        assertEquals("00:00:20", linear.duration)
        assertEquals("start", linear.trackingEvents.single().event)
        // Likewise exactly one creative carries companion ads, holding one companion.
        val companion = inLine.creatives.mapNotNull { it.companionAds }.single().companion
        assertEquals("https://ads.example/banner.png", companion.staticResource.value)
        assertEquals("https://shop.example/", companion.companionClickThrough)
    }
}

/*
 * Builds ad request URLs. buildVastUrl combines fixed setup values, a random cache-buster and a
 * timestamp with personal data: device id, rounded location and a keyword list from buildIdList.
 * That personal data is sent only when personalized ads are enabled in UserPreferences.
 * buildZoneVastUrl derives a shorter URL from a Config and an Element, or returns null when no
 * server is set. Optional values go through appendParam, so null or blank ones are left out of the
 * URL.
 */
package ads.vast

import android.content.Context
import android.net.Uri
import com.obvetix.regiocastapi.model.Config
import com.obvetix.regiocastapi.model.Element
import app.media.ListenerIdProvider
import preferences.UserPreferences
import kotlin.random.Random

object AdUrlBuilder {

    fun buildVastUrl(context: Context, baseUrl: String): String {

        var lat: String? = null
        var lon: String? = null
        // listenerid defaults to the provider's listener id and is overwritten with the device id
        // when personalized ads are on.
        var judgeId: String? = ListenerIdProvider.getListenerId(context)
        var deviceId: String? = null
        val showIrisAd: Boolean = UserPreferences.getInstance(context).isPersonalizedAdsEnabled()
        var keywordList: String? = null
        // device id, location and segments are only sent when enabled
        if (showIrisAd) {
            val longitude = ListenerIdProvider.getLongtitude(context)
            val latitude = ListenerIdProvider.getLatitude(context)
            // Location is sent only when both coordinates are non-zero, so a zero in either one
            // drops both; a latitude of 52.37403 is sent as "52.374".
            if (longitude != 0.0 && latitude != 0.0) {
                lon = formatDecimal(longitude, 3)
                lat = formatDecimal(latitude, 3)
            }
            deviceId = UserPreferences.getInstance(context).getDeviceId()
            judgeId = deviceId
            keywordList = buildIdList(context)
        }
        val builder = Uri.parse(baseUrl).buildUpon()
                .appendQueryParameter("protocolVersion", "2.0-compliant")
                .appendQueryParameter("reqType", "AdsSetup")
                .appendQueryParameter("companionType", "STATIC")
                .appendParam("aw_0_1st.kuid", deviceId)
                .appendQueryParameter("listenerid", judgeId)
                .appendQueryParameter("cb", Random.nextInt(0, Int.MAX_VALUE).toString())
                .appendParam("lat", lat)
                .appendParam("lon", lon)
                .appendParam("aw_0_1st.ksg", keywordList)
                .appendQueryParameter("aw_0_req.gdpr", showIrisAd.toString())
                .appendQueryParameter("awparams", "companionAds:true")
                .appendQueryParameter("aw_0_1st.key", (System.currentTimeMillis() / 1000).toString())
        val url = builder
                .build()
                .toString()
        return url
    }

    /**
     * Turns a comma-separated keyword string into an array of quoted, trimmed entries, so "rock,
     * pop" becomes ["rock","pop"]. Null input, empty input or input without a comma yields null,
     * so a lone keyword is not sent.
     */
    fun buildIdList(context: Context) : String? {
        val values = ArrayList<String>()
        ListenerIdProvider.getKeywords(context)
                ?.takeIf { it.isNotEmpty() && it.contains(",") }
                ?.split(",")
                ?.forEach { values.add("\"${it.trim()}\"") }
        if (values.isNotEmpty()) {
            return "[" + values.joinToString(",") + "]"
        }
        return null
    }

    fun buildZoneVastUrl(config: Config?, element: Element): String? {
        val vastBaseUrl = config?.adswizzServer
        // A null config, a blank server or the literal "0" means no zone URL; each query value
        // after that is added only when non-blank.
        if (config == null || vastBaseUrl.isNullOrBlank() || vastBaseUrl == "0") {
            return null
        }
        val builder = Uri.parse(vastBaseUrl).buildUpon()
                .appendParam("aw_0_1st.playerid", config.adswizzPlayerIdAndroid)
                .appendParam("zoneId", element.adswizzZoneId)
                .appendParam("companionZones", element.adswizzCompanionZoneId)

        val url = builder.build().toString()
        return url
    }
}

/*
 * Gives the app one shared RadioApiClient and passes each fetch, tracking and alarm request
 * straight to it along with the caller's StatusListener, so results arrive only through those
 * callbacks. The client's base URL comes from the AppSettings override when the instance is built,
 * or from a fixed default. switchBaseUrl and reset swap in a new client object and also write or
 * clear the stored override, so later calls and the next process start use the same host. None of
 * the methods here cache or change results.
 */
package app.api

import ads.vast.AdUrlBuilder
import android.content.Context
import app.api2.RadioApiClient
import app.api2.StatusListener
import app.storage.AppSettings
import com.obvetix.regiocastapi.model.Alarm
import com.obvetix.regiocastapi.model.AlarmBody
import com.obvetix.regiocastapi.model.DisplayAds
import com.obvetix.regiocastapi.model.EPG
import com.obvetix.regiocastapi.model.MainConfig
import com.obvetix.regiocastapi.model.PodcastLibrary
import com.obvetix.regiocastapi.model.PushNotificationTopicsResponse
import com.obvetix.regiocastapi.model.SleepAids
import com.obvetix.regiocastapi.model.StartPage
import com.obvetix.regiocastapi.model.ads.VastAd
import content.NewsletterData
import app.podcast.model.PodcastHome
import app.podcast.model.PodcastLibraryResponse
import info.ClientInfo
import okhttp3.ResponseBody
import tracking.TrackingModel

class ApiClient2 private constructor(context: Context) {

    /**
     * Settings store that persists the base URL override read by getBaseUrl and written by the
     * factory methods.
     */
    private val cache: AppSettings

    /**
     * A var because switchBaseUrl and reset replace it, and each forwarding method uses whichever
     * client is current when it is called.
     */
    private var client: RadioApiClient

    init {
        cache = AppSettings(context)

        client = RadioApiClient(
                "270",
                context.cacheDir,
                getBaseUrl(),
                "https://delivery.adam.rmsi.de/vast/",
                ClientInfo.clientId(),
                ""
        )
    }

    /**
     * A null from the settings means no override is stored, so the built-in default host is used.
     */
    private fun getBaseUrl(): String {
        return cache.baseUrl ?: "https://api.radio.example/v14/smartradio/"
    }

    fun fetchMainConfig(callback: StatusListener<MainConfig>) {
        client.getConfig(callback)
    }

    fun fetchDisplayAds(url: String?, callback: StatusListener<DisplayAds>) {
        client.getDisplayAds(url, callback)
    }

    fun fetchEpg(epgId: String, stationId: String, callback: StatusListener<EPG>) {
        client.getEpg(epgId, stationId, callback)
    }

    fun fetchLibraryItems(callback: StatusListener<NewsletterData>) {
        client.getNewsletter(callback)
    }

    fun fetchSeriesList(callback: StatusListener<PodcastHome>) {
        client.getPodcastHome(callback)
    }

    fun fetchPodcastLibrary(callback: StatusListener<PodcastLibrary>) {
        client.getPodcastLibrary(callback)
    }

    fun fetchSeriesDetail(seriesId: String, callback: StatusListener<PodcastLibraryResponse>) {
        client.getPodcastSeries(seriesId, callback)
    }

    fun fetchPushTopics(callback: StatusListener<PushNotificationTopicsResponse>) {
        client.getNotificationTopics(callback)
    }

    fun fetchSleepAids(callback: StatusListener<SleepAids>) {
        client.getSleepAids(callback)
    }

    fun fetchStartPage(url: String?, callback: StatusListener<StartPage>) {
        client.getStartPage(url, callback)
    }

    /**
     * The caller's vastUrl is not requested as given: AdUrlBuilder first rebuilds it with the
     * context, and the client requests the rebuilt URL.
     */
    fun fetchVastAds(context: Context, vastUrl: String, callback: StatusListener<VastAd>) {
        client.getVast(AdUrlBuilder.buildVastUrl(context, vastUrl), callback)
    }

    /**
     * Hands the URL to the client's setTracking and returns nothing, so this call gives no result
     * or error back.
     */
    fun trackUrl(url: String?) {
        client.setTracking(url)
    }

    fun sendModel(model: TrackingModel, callback: StatusListener<ResponseBody>) {
        client.sendData(model, callback)
    }

    fun createAlarm(body: AlarmBody, callback: StatusListener<Alarm>) {
        client.setAlarm(body, callback)
    }

    /**
     * Creates the single instance on the first getInstance call. Later calls ignore their context,
     * except that reset and switchBaseUrl use it to take the cache directory for the new client.
     */
    companion object Factory {

        private var instance: ApiClient2? = null

        @JvmStatic
        fun getInstance(context: Context): ApiClient2 {
            if (instance == null) {
                instance = ApiClient2(context)
            }

            return instance!!
        }

        /**
         * Returns both the live client and the stored setting to the default host. For example,
         * after switchBaseUrl(ctx, X), reset points later calls at the default again and a restart
         * also starts there. If no instance exists yet, getInstance builds one first and its
         * client is then replaced.
         */
        fun reset(context: Context) {
            // the VAST URL and the trailing arguments keep the client's defaults
            getInstance(context).client = RadioApiClient("270", context.cacheDir, "https://api.radio.example/v14/smartradio/", clientId = ClientInfo.clientId())
            getInstance(context).cache.clearBaseUrl()
        }

        /**
         * Points both the live client and the stored setting at url. Because the value is also
         * kept in AppSettings, the init block picks up url again after a restart instead of the
         * default.
         */
        fun switchBaseUrl(context: Context, url: String) {
            // the VAST URL and the last argument keep the client's defaults
            getInstance(context).client = RadioApiClient("270", context.cacheDir, url, clientId = ClientInfo.clientId(), apiKey = "")
            getInstance(context).cache.baseUrl = url
        }
    }
}

/*
 * Builds two Retrofit stacks over one shared OkHttp cache. The content stack parses JSON, and its
 * client adds the client id header and the endpoint rewriting. The VAST stack parses XML over the
 * plain client. Every public method enqueues one call with a Forward, which turns the Retrofit
 * outcome into exactly one StatusListener call. sendData chains two calls: it fetches the config
 * first to find the URL it posts to.
 */
package app.api2

import android.os.Handler
import android.os.Looper
import app.media.browse.GsonHolder
import app.podcast.model.ApiError
import content.NewsletterData
import app.podcast.model.PodcastHome
import app.podcast.model.PodcastLibraryResponse
import com.google.gson.Gson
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
import com.obvetix.regiocastapi.service.ConfigService
import com.obvetix.regiocastapi.service.VASTService
import com.obvetix.regiocastapi.service.WdwService
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.simplexml.SimpleXmlConverterFactory
import tracking.TrackingModel
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Client of the content API of one radio. Requests for config endpoints go to a placeholder URL
 * tagged with the endpoint type; ConfigEndpointInterceptor sends them to the URL from the config
 * fetched from baseUrl. VAST and tracking requests go to the full URLs they are given. Every
 * listener is called on the main thread.
 */
class RadioApiClient(
        private val radioId: String,
        cacheDir: File,
        baseUrl: String,
        vastBaseUrl: String = "https://delivery.adam.rmsi.de/vast/",
        private val clientId: String,
        private val apiKey: String = "") {

    companion object {
        @JvmField
        val gson: Gson = GsonHolder.gson

        /**
         * 10 * 1024 * 1024 = 10,485,760 bytes, the most the OkHttp cache keeps on disk before it
         * evicts entries.
         */
        private const val CACHE_SIZE = 10L * 1024 * 1024

        /**
         * How far back getEpg starts: 3 hours, i.e. 3 * 3,600,000 = 10,800,000 ms before now.
         */
        private const val EPG_HOURS_BACK = 3

        /**
         * Set by the first cacheFor call; once it is set, the directory that later clients pass is
         * not looked at.
         */
        private var cache: Cache? = null

        /**
         * One cache for the directory, shared by every client built over the app's lifetime
         * (two caches on one directory would corrupt it).
         */
        @Synchronized
        private fun cacheFor(cacheDir: File): Cache =
                cache ?: Cache(File(cacheDir, "radio-api"), CACHE_SIZE).also { cache = it }
    }

    /**
     * Used by both callback executors, so each Retrofit callback, and with it each listener call,
     * runs on the main looper.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private val configService: ConfigService

    private val vastService: VASTService

    /**
     * Built from the content stack, so its requests also carry the client id header and pass
     * through ConfigEndpointInterceptor.
     */
    private val wdwService: WdwService

    init {
        // The same Cache object backs both clients and is also handed to the interceptor.
        val cache = cacheFor(cacheDir)
        val httpClient = OkHttpClient.Builder().cache(cache).build()
        // only the content API gets the client id and the endpoint rewriting
        val contentClient = httpClient.newBuilder()
                .addInterceptor { chain ->
                    chain.proceed(chain.request().newBuilder().header("X-Client-Id", clientId).build())
                }
                .addInterceptor(ConfigEndpointInterceptor(baseUrl, radioId, gson, cache))
                .build()
        // Retrofit rejects a baseUrl that does not end in a slash, so the constructor throws for
        // such a URL.
        val retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(contentClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .callbackExecutor { mainHandler.post(it) }
                .build()
        configService = retrofit.create(ConfigService::class.java)
        wdwService = retrofit.create(WdwService::class.java)
        // Uses the plain httpClient, without the header or the rewriting. The non-strict XML
        // converter lets ads with unknown elements parse instead of failing.
        vastService = Retrofit.Builder()
                .baseUrl(vastBaseUrl)
                .client(httpClient)
                .addConverterFactory(SimpleXmlConverterFactory.createNonStrict())
                .callbackExecutor { mainHandler.post(it) }
                .build()
                .create(VASTService::class.java)
    }

    fun getConfig(listener: StatusListener<MainConfig>) {
        configService.getConfig(radioId).enqueue(Forward(listener))
    }

    fun getDisplayAds(postalCode: String?, listener: StatusListener<DisplayAds>) {
        // A null postal code is sent as an empty string, whereas getStartPage passes null on to
        // the service unchanged.
        configService.getDisplayAds(postalCode ?: "").enqueue(Forward(listener))
    }

    /**
     * Asks for the program of the last hours up to now; music titles stand in where there is no
     * program.
     */
    fun getEpg(epgId: String, stationId: String, listener: StatusListener<EPG>) {
        // Built on every call because SimpleDateFormat is not thread-safe; Locale.US keeps the
        // digits ASCII whatever the device language.
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.US)
        val now = System.currentTimeMillis()
        // Example: at 12:00 device time the window runs from 09:00 to 12:00, both formatted in the
        // device's default time zone.
        val start = format.format(Date(now - EPG_HOURS_BACK * 3600_000L))
        configService.getEPG(epgId, stationId, start, format.format(Date(now)), true).enqueue(Forward(listener))
    }

    fun getNewsletter(listener: StatusListener<NewsletterData>) {
        configService.getNewsLetterData().enqueue(Forward(listener))
    }

    fun getPodcastHome(listener: StatusListener<PodcastHome>) {
        configService.getPodcastHome().enqueue(Forward(listener))
    }

    fun getPodcastLibrary(listener: StatusListener<PodcastLibrary>) {
        configService.getPodcastLibrary().enqueue(Forward(listener))
    }

    fun getPodcastSeries(seriesId: String, listener: StatusListener<PodcastLibraryResponse>) {
        configService.getPodcastSeries(seriesId).enqueue(Forward(listener))
    }

    fun getNotificationTopics(listener: StatusListener<PushNotificationTopicsResponse>) {
        configService.getNotificationTopics().enqueue(Forward(listener))
    }

    fun getSleepAids(listener: StatusListener<SleepAids>) {
        configService.getSleepAids().enqueue(Forward(listener))
    }

    fun getStartPage(postalCode: String?, listener: StatusListener<StartPage>) {
        configService.getStartPage(postalCode).enqueue(Forward(listener))
    }

    fun getVast(url: String, listener: StatusListener<VastAd>) {
        vastService.getVAST(url).enqueue(Forward(listener))
    }

    /**
     * Calls a tracking pixel; the answer is not needed.
     */
    fun setTracking(url: String?) {
        // Null and empty URLs send no request; other results go to EmptyCallback, so no listener
        // is ever told.
        if (!url.isNullOrEmpty()) {
            vastService.setTracking(url).enqueue(EmptyCallback())
        }
    }

    /**
     * Posts the model to the config's advance-warning endpoint with the API key.
     */
    fun sendData(model: TrackingModel, listener: StatusListener<ResponseBody>) {
        // The config is fetched anew on each call, so one send always takes two requests in a row.
        configService.getConfig(radioId).enqueue(object : Callback<MainConfig> {
            override fun onResponse(call: Call<MainConfig>, response: Response<MainConfig>) {
                // A failed config answer has no body, so endpoints is null and the
                // missing-endpoint branch below runs.
                val endpoints = response.body()?.result?.endpoints
                // the model keeps this endpoint private, so it is read from its JSON form
                val url = endpoints?.let { gson.toJsonTree(it).asJsonObject.get("advanceWarning")?.asString }
                // Example: a config answered with 200 but without the key gives onError(200, ...);
                // an HTTP 500 config answer gives onError(500, ...).
                if (url.isNullOrEmpty()) {
                    listener.onError(response.code(), "no advanceWarning endpoint in the config")
                } else {
                    // The API key defaults to an empty string when the constructor got none.
                    wdwService.sendData(url, apiKey, model).enqueue(Forward(listener))
                }
            }

            override fun onFailure(call: Call<MainConfig>, t: Throwable) {
                // Unlike Forward, this passes t.message as it is, which can be null.
                listener.onStatus(t.message)
            }
        })
    }

    fun setAlarm(body: AlarmBody, listener: StatusListener<Alarm>) {
        configService.setAlarm(body).enqueue(Forward(listener))
    }

    /**
     * Hands a Retrofit outcome to the listener: a body to onResult, an HTTP error to onError and a
     * failed request to onStatus.
     */
    private class Forward<T>(private val listener: StatusListener<T>) : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            val body = response.body()
            // A successful answer with no body, e.g. 204, also goes to onError, with that status
            // code.
            if (response.isSuccessful && body != null) {
                listener.onResult(body, ApiError.parse(response.headers()))
            } else {
                listener.onError(response.code(), response.message())
            }
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            // Some exceptions have no message; toString then stands in, which gives at least the
            // exception's class name.
            listener.onStatus(t.message ?: t.toString())
        }
    }
}

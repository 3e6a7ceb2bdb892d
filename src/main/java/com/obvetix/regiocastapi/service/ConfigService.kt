/*
 * Declares the Retrofit calls for configuration, start page, ads, podcasts, pingbacks, alarms,
 * program guide, texts, newsletter, notification topics and narrators; each returns a Call that
 * the caller must execute or enqueue. Only getConfig uses a path relative to the base URL. Every
 * other call names the same fixed absolute URL and is told apart only by its X-Endpoint-Url-Type
 * header value and its parameters.
 */
package com.obvetix.regiocastapi.service

import com.obvetix.regiocastapi.model.Alarm
import com.obvetix.regiocastapi.model.AlarmBody
import com.obvetix.regiocastapi.model.AlarmContentType
import com.obvetix.regiocastapi.model.AlarmSounds
import com.obvetix.regiocastapi.model.DeleteSequence
import com.obvetix.regiocastapi.model.DisplayAds
import com.obvetix.regiocastapi.model.EPG
import com.obvetix.regiocastapi.model.MainConfig
import com.obvetix.regiocastapi.model.Narrators
import com.obvetix.regiocastapi.model.Pingback
import com.obvetix.regiocastapi.model.PodcastLibrary
import com.obvetix.regiocastapi.model.PushNotificationTopicsResponse
import com.obvetix.regiocastapi.model.SleepAids
import com.obvetix.regiocastapi.model.StartPage
import com.obvetix.regiocastapi.model.Texts

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

import content.NewsletterData
import app.podcast.model.PodcastHome
import app.podcast.model.PodcastLibraryResponse

/**
 * An interface class used for retrofit network module configuration.
 */
interface ConfigService {

    /**
     * Retrofit puts the URL-encoded id into {id} and resolves it against the base URL, so id abc
     * requests abc/config.json.
     */
    @GET("{id}/config.json")
    fun getConfig(@Path("id") id: String): Call<MainConfig>

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null postalCode sends the
     * request with no postalCode.
     */
    @Headers("X-Endpoint-Url-Type: start_page")
    @GET("https://www.example.com")
    fun getStartPage(@Query("postalCode") postalCode: String?): Call<StartPage>

    /**
     * Unlike getStartPage, postalCode here is non-null and always sent.
     */
    @Headers("X-Endpoint-Url-Type: display_ads")
    @GET("https://www.example.com")
    fun getDisplayAds(@Query("postalCode") postalCode: String): Call<DisplayAds>

    @Headers("X-Endpoint-Url-Type: podcast_library")
    @GET("https://www.example.com")
    fun getPodcastLibrary(): Call<PodcastLibrary>

    @Headers("X-Endpoint-Url-Type: podcast_home")
    @GET("https://www.example.com")
    fun getPodcastHome(): Call<PodcastHome>

    /**
     * The path is passed in the X-Custom-Path header, not in the URL.
     */
    @Headers("X-Endpoint-Url-Type: podcast_feed")
    @GET("https://www.example.com")
    fun getPodcastSeries(@Header("X-Custom-Path") path: String): Call<PodcastLibraryResponse>

    /**
     * Each of the four non-null values becomes one query parameter under its declared name.
     */
    @Headers("X-Endpoint-Url-Type: pingback")
    @GET("https://www.example.com")
    fun getPingback(@Query("adid") adid: String,
                    @Query("eventCategory") eventCategory: String,
                    @Query("eventAction") eventAction: String,
                    @Query("eventLabel") eventLabel: String): Call<Pingback>

    @Headers("X-Endpoint-Url-Type: alarm_content_types")
    @GET("https://www.example.com")
    fun getAlarmContentTypes(): Call<AlarmContentType>

    /**
     * The alarm body is serialized by the Retrofit converter and sent as the POST body.
     */
    @Headers("X-Endpoint-Url-Type: alarm")
    @POST("https://www.example.com")
    fun setAlarm(@Body body: AlarmBody): Call<Alarm>

    /**
     * Sent as a GET with the sequence id as a query parameter, not as an HTTP DELETE.
     */
    @Headers("X-Endpoint-Url-Type: delete_sequence")
    @GET("https://www.example.com")
    fun getDeleteSequence(@Query("sequenceId") sequenceId: String): Call<DeleteSequence>

    @Headers("X-Endpoint-Url-Type: sleep_aids")
    @GET("https://www.example.com")
    fun getSleepAids(): Call<SleepAids>

    /**
     * The Boolean is sent under the name music as true or false; the date-time strings go out as
     * given, with no formatting here.
     */
    @Headers("X-Endpoint-Url-Type: epg")
    @GET("https://www.example.com")
    fun getEPG(@Query("epgId") epgId: String,
               @Query("stationId") stationId: String,
               @Query("startDatetime") startDatetime: String,
               @Query("endDatetime") endDatetime: String,
               @Query("music") giveMusicIfNoEpg: Boolean
             ): Call<EPG>

    @Headers("X-Endpoint-Url-Type: texts")
    @GET("https://www.example.com")
    fun getTexts(): Call<Texts>
    @Headers("X-Endpoint-Url-Type: newsletter")
    @GET("https://www.example.com")
    fun getNewsLetterData(): Call<NewsletterData>

    @Headers("X-Endpoint-Url-Type: alarm_sounds")
    @GET("https://www.example.com")
    fun getAlarmSounds(): Call<AlarmSounds>

    @Headers("X-Endpoint-Url-Type: notification_topics")
    @GET("https://www.example.com")
    fun getNotificationTopics(): Call<PushNotificationTopicsResponse>

    @Headers("X-Endpoint-Url-Type: narrators")
    @GET("https://www.example.com")
    fun getNarrators(): Call<Narrators>
}

/*
 * Sends named app events to Airship as custom events and mirrors them to AirshipUtils.logEvent.
 * Each public tracker only picks an event name, an optional value and a list of property
 * name-to-value pairs, then calls the private logEvent. logEvent stops when isAnalyticsEnabled()
 * is false or the context or name is null. Otherwise it copies Int, String, Double and Boolean
 * pairs onto a CustomEvent builder and tracks it. It then puts every pair into a Bundle as text
 * and passes that, the name and the value text to AirshipUtils.logEvent.
 */
package analytics

import airship.AirshipUtils
import android.content.Context
import android.os.Bundle
import com.urbanairship.analytics.CustomEvent
import airship.AirshipUtils.isAnalyticsEnabled

object AnalyticsEvents {

    @JvmStatic
    fun trackWebviewClick(
        context: Context?,
        webviewName: String?,
        webviewTag: String?
    ) {
        // Passes value by name and the list by position; a null webview name or tag is left off
        // the custom event but appears as the text null in the bundle.
        logEvent(
            context, "click_webview", value = null, listOf(
                "webview_name" to webviewName,
                "webview_tag" to webviewTag
            )
        )
    }

    @JvmStatic
    fun trackLogout(context: Context?) {
        // No value or properties: the custom event carries only its name, and the bundle passed on
        // is empty.
        logEvent(context, "logout")
    }

    @JvmStatic
    fun trackAudioPlay(context: Context?, stationName: String?, elementTag: String?) {
        logEvent(context, "audio_play", null, listOf("station_name" to stationName, "element_tag" to elementTag))
    }

    @JvmStatic
    fun trackRegistrationCompleted(context: Context?, userActionType: String?) {
        logEvent(context, "registration_completed", null, listOf("user_action_type" to userActionType))
    }

    @JvmStatic
    fun trackSetAlarm(
        context: Context?,
        alarmType: String?, alarmPersonalized: Boolean?, alarmTime: String?
    ) {
        // Mixes types: a non-null alarmPersonalized takes the Boolean branch, so true is added as
        // a Boolean property, while the bundle receives the string true.
        logEvent(
            context, "set_alarm", null, listOf(
                "alarm_type" to alarmType,
                "alarm_personalized" to alarmPersonalized,
                "alarm_time" to alarmTime
            )
        )
    }

    @JvmStatic
    fun trackChatStart(context: Context?, chatName: String?, chatTag: String?) {
        logEvent(
            context, "chat_start", null,
            listOf(
                "chat_name" to chatName,
                "chat_tag" to chatTag
            )
        )
    }

    /**
     * loginProvider is non-null here, so whenever the event is logged, login_provider is added as
     * a String property.
     */
    @JvmStatic
    fun trackCompleteRegistration(context: Context?, loginProvider: String) {
        logEvent(
            context, "complete_registration", null,
            listOf(
                "login_provider" to loginProvider
            )
        )
    }

    @JvmStatic
    fun trackListenStream(
        context: Context?,
        streamName: String?,
        streamId: String?,
        value: Int
    ) {
        // The Int value takes the Int branch and becomes the event value; its text is also the
        // last argument to AirshipUtils.logEvent, so 30 yields event value 30 and the string 30.
        logEvent(
            context, "listen_stream", value,
            listOf(
                "stream_name" to streamName,
                "stream_id" to streamId
            )
        )
    }

    @JvmStatic
    fun trackDownloadPodcast(
        context: Context?,
        podcastName: String?,
        podcastId: String?,
        episodeName: String?,
        episodeId: String?
    ) {
        logEvent(
            context, "download_podcast", null, listOf(
                "podcast_name" to podcastName,
                "podcast_id" to podcastId,
                "episode_name" to episodeName,
                "episode_id" to episodeId
            )
        )
    }

    /**
     * Shared by every tracker; value and params default to null. Pairs are read in list order, and
     * since a Bundle keeps one value per key, a repeated name leaves its last value in the bundle.
     */
    private fun logEvent(
        context: Context?,
        eventName: String?,
        value: Any? = null, params: List<Pair<String?, Any?>>? = null
    ) {
        // Checked before anything is built, so when it fails neither the custom event nor
        // AirshipUtils.logEvent sees anything.
        if (!isAnalyticsEnabled()) return
        context ?: return
        eventName ?: return

        val builder = CustomEvent.newBuilder(eventName)

        val paramsList = mutableListOf<Any?>()

        // Only Int, String and Double set the event value; any other non-null type, such as a
        // Long, sets nothing here but is still sent as text at the end.
        value?.let {
            when (it) {
                is Int -> builder.setEventValue(it)
                is String -> builder.setEventValue(it)
                is Double -> builder.setEventValue(it)
            }
            paramsList.add("value: $it")
        }
        params?.forEach {
            // Branches on the value's runtime type: a null value or an unlisted type matches no
            // branch and adds nothing, a null name is skipped inside each branch, and each cast
            // repeats the type just matched. For example, "alarm_time" to null adds no property.
            when (it.second) {
                is Int -> it.let { (paramName, paramValue) ->
                    paramName?.let { name ->
                        builder.addProperty(name, paramValue as Int)
                    }
                }
                is String -> it.let { (paramName, paramValue) ->
                    paramName?.let { name ->
                        builder.addProperty(name, paramValue as String)
                    }
                }
                is Double -> it.let { (paramName, paramValue) ->
                    paramName?.let { name ->
                        builder.addProperty(name, paramValue as Double)
                    }
                }
                is Boolean -> it.let { (paramName, paramValue) ->
                    paramName?.let { name ->
                        builder.addProperty(name, paramValue as Boolean)
                    }
                }
            }
            paramsList.add("${it.first} : ${it.second} ")
        }

        // Tracked before the bundle is filled; the bundle reads params again rather than the
        // builder, so pairs the builder skipped still reach it.
        builder.build().track()
        val bundle = Bundle()
        // Each value is stored via toString: Int 5 becomes "5", and a null value becomes the
        // string null, as Kotlin's toString on a null receiver returns it.
        params?.forEach {
            bundle.putString(it.first, it.second.toString())
        }

        // The last argument is the value's text, or an empty string when value is null, so
        // trackListenStream with 30 passes "30" and trackLogout passes "".
        AirshipUtils.logEvent(
            context, "AirShip", bundle, eventName, "${
                value?.let {
                    value.toString()
                } ?: run { "" }
            }")

    }

    @JvmStatic
    fun trackListenAod(context: Context?, aodName: String?, aodType: String?) {
        logEvent(
            context, "listen_aod", null,
            listOf(
                "aod_name" to aodName,
                "aod_type" to aodType
            )
        )
    }

    @JvmStatic
    fun trackLogIn(context: Context?, loginProvider: String) {
        logEvent(
            context, "log_in", null,
            listOf(
                "login_provider" to loginProvider
            )
        )
    }

    @JvmStatic
    fun trackViewLogin(context: Context?) {
        // Passes null params, so no properties are added and the bundle stays empty.
        logEvent(
            context, "view_login", null,
            null
        )
    }

    @JvmStatic
    fun trackClickPodcastEpisodeDetails(
        context: Context?,
        podcastName: String?,
        podcastId: String?,
        episodeName: String?,
        episodeId: String?
    ) {
        logEvent(
            context, "click_podcast_episode_details", null, listOf(
                "podcast_name" to podcastName,
                "podcast_id" to podcastId,
                "episode_name" to episodeName,
                "episode_id" to episodeId
            )
        )
    }

    @JvmStatic
    fun trackFollowPodcast(context: Context?, podcastName: String?, podcastId: String?) {
        logEvent(
            context, "follow_podcast", null,
            listOf(
                "podcast_name" to podcastName,
                "podcast_id" to podcastId
            )
        )
    }

    /**
     * value sits second here, unlike trackListenStream, and is handed to logEvent as the event
     * value ahead of the four podcast properties.
     */
    @JvmStatic
    fun trackListenPodcast(
        context: Context?,
        podcastName: String?, value: Int,
        podcastId: String?,
        episodeName: String?,
        episodeId: String?
    ) {
        logEvent(
            context, "listen_podcast",
            value, listOf(
                "podcast_name" to podcastName,
                "podcast_id" to podcastId,
                "episode_name" to episodeName,
                "episode_id" to episodeId
            )
        )
    }

    @JvmStatic
    fun trackMarkListenedPodcast(
        context: Context?,
        podcastName: String?,
        podcastId: String?,
        episodeName: String?,
        episodeId: String?
    ) {
        logEvent(
            context, "mark_listened_podcast", null, listOf(
                "podcast_name" to podcastName,
                "podcast_id" to podcastId,
                "episode_name" to episodeName,
                "episode_id" to episodeId
            )
        )
    }

    @JvmStatic
    fun trackClickPodcastSeries(context: Context?, podcastName: String?, podcastId: String?) {
        logEvent(
            context, "click_podcast_series", null,
            listOf(
                "podcast_name" to podcastName,
                "podcast_id" to podcastId
            )
        )
    }

    @JvmStatic
    fun trackStartPodcast(
        context: Context?,
        podcastName: String?,
        podcastId: String?,
        episodeName: String?,
        episodeId: String?
    ) {
        logEvent(
            context, "start_podcast", null, listOf(
                "podcast_name" to podcastName,
                "podcast_id" to podcastId,
                "episode_name" to episodeName,
                "episode_id" to episodeId
            )
        )
    }

    @JvmStatic
    fun trackUnfollowPodcast(context: Context?, podcastName: String?, podcastId: String?) {
        logEvent(
            context, "unfollow_podcast", null,
            listOf(
                "podcast_name" to podcastName,
                "podcast_id" to podcastId
            )
        )
    }

    @JvmStatic
    fun trackSaveProfile(context: Context?, loginProvider: String?) {
        logEvent(
            context, "save_profile", null,
            listOf(
                "login_provider" to loginProvider
            )
        )
    }

    @JvmStatic
    fun trackStartSleepTimer(
        context: Context?,
        timerType: String?, podcastName: String?,
        podcastId: String?,
        episodeName: String?,
        episodeId: String?,
        streamName: String?,
        streamId: String?
    ) {
        // Sends both podcast and stream fields; any of them passed as null is dropped from the
        // custom event but kept as the text null in the bundle.
        logEvent(
            context, "start_sleep_timer", null, listOf(
                "timer_type" to timerType,
                "podcast_name" to podcastName,
                "podcast_id" to podcastId,
                "episode_name" to episodeName,
                "episode_id" to episodeId,
                "stream_name" to streamName,
                "stream_id" to streamId
            )
        )
    }

    @JvmStatic
    fun trackStartRegistration(context: Context?, loginProvider: String) {
        logEvent(
            context, "start_registration", null,
            listOf(
                "login_provider" to loginProvider
            )
        )
    }

    @JvmStatic
    fun trackFollowStream(context: Context?, streamName: String?, streamId: String?) {
        logEvent(
            context, "follow_stream", null,
            listOf(
                "stream_name" to streamName,
                "stream_id" to streamId
            )
        )
    }

    @JvmStatic
    fun trackChangeStreamQuality(context: Context?, from: String?, to: String?) {
        // Property keys are the literal words from and to, each a String property or left off when
        // null.
        logEvent(
            context, "change_stream_quality", null,
            listOf(
                "from" to from,
                "to" to to
            )
        )
    }

    @JvmStatic
    fun trackStartStream(context: Context?, streamName: String?, streamId: String?) {
        logEvent(
            context, "start_stream", null,
            listOf(
                "stream_name" to streamName,
                "stream_id" to streamId
            )
        )
    }

    @JvmStatic
    fun trackUnfollowStream(context: Context?, streamName: String?, streamId: String?) {
        logEvent(
            context, "unfollow_stream", null,
            listOf(
                "stream_name" to streamName,
                "stream_id" to streamId
            )
        )
    }

    @JvmStatic
    fun trackLogInRefresh(context: Context?) {
        logEvent(
            context, "log_in_refresh", null,
            null
        )
    }

    @JvmStatic
    fun trackUseInCar(context: Context?) {
        logEvent(
            context, "use_in_car", null,
            null
        )
    }
}

/*
 * Maps endpoint-type names read from a request header to URL fields of a remote Endpoints
 * configuration.
 */
package app.api2

import com.obvetix.regiocastapi.model.Endpoints
import okhttp3.Headers

class EndpointTypes {
    companion object {
        /**
         * Returns null for an unknown type and also when endpoints or the matching field is null.
         * Callers then keep the request's original URL. Matching is exact and case-sensitive, so
         * "EPG" yields null.
         */
        fun resolveEndpoint(type: String, endpoints: Endpoints?): String? {
            return when (type) {
                "delete_sequence" -> endpoints?.deleteSequence
                "display_ads" -> endpoints?.displayAds
                "contact_form" -> endpoints?.contactForm
                "start_page" -> endpoints?.startpage
                "notification_topics" -> endpoints?.pushNotificationTopics
                "newsletter" -> endpoints?.newsletter
                "alarm" -> endpoints?.alarm
                "epg" -> endpoints?.epg
                "alarm_sounds" -> endpoints?.alarmSounds
                "alarm_content_types" -> endpoints?.alarmContentTypes
                "sleep_aids" -> endpoints?.sleepAids
                "pingback" -> endpoints?.pingback
                "podcast_home" -> endpoints?.podcastHome
                "podcast_feed" -> endpoints?.podcastFeed
                "podcast_library" -> endpoints?.podcastLibrary
                "texts" -> endpoints?.texts
                "narrators" -> endpoints?.narrators
                else -> null
            }
        }

        /**
         * OkHttp matches header names case-insensitively and returns the last value if the header
         * is repeated.
         */
        fun readEndpointType(headers: Headers): String? = headers["X-Endpoint-Url-Type"]
    }
}

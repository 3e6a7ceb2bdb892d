/*
 * Decides, for each media item about to play, whether a banner or a VAST audio ad goes with it,
 * and reports the result to an AdLoader.Callback. loadAd picks a path from the media type, the
 * position and the AdSettings flags. loadIrisAd fetches display ads and falls back to loadVastAd
 * when no banner is found. VastCallback turns a VAST response into a banner and ad media. Every
 * network reply ends in deliverAd, which broadcasts banners, rewrites metadata for ad media and
 * updates AdSettings; VastTracker then receives the linear ad's tracking data.
 */
package ads.vast

import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import android.widget.Toast
import app.api.ApiClient2
import app.api2.StatusListener
import app.ads.BannerBroadcasts
import com.obvetix.radiolikemee.ads.BannerInfo
import com.obvetix.radiolikemee.music.RadioMediaSource.MediaType
import com.obvetix.regiocastapi.model.DisplayAds
import com.obvetix.regiocastapi.model.ads.VastAd
import com.example.android.uamp.media.AdLoader
import app.podcast.model.ApiError
import preferences.UserPreferences
import com.example.android.uamp.media.MusicService

class VastAdLoader(context: Context) : AdLoader {
    private val settings = AdSettings(context)
    private val tracker = VastTracker()
    /**
     * Media id from the previous loadAd call; a change resets AdSettings, and the first call
     * always resets because this starts as null.
     */
    private var lastMediaId: String? = null

    override fun loadAd(context: Context, media: MediaMetadataCompat, position: Int?, callback: AdLoader.Callback) {
        val vastTag = media.getString("metadata_key_vast_url")
        val hasTopBanner = media.getString("metadata_key_show_iris_banner")

        // Only STREAM and FAVOURITE_STREAM items get ads; everything else gets onAdLoaded(null) at
        // once.
        if (isStreamMedia(media)) {
            var isIrisEnabled = settings.isIrisEnabled()
            var isVastEnabled = settings.isVastEnabled()

            // reset the ad settings when the media id differs from the last one
            if (lastMediaId == null || lastMediaId != media.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)) {
                settings.reset()
            }

            // Boolean.valueOf accepts "true" in any case and treats null as false. Only position 1
            // with the banner flag set tries the Iris path, so position 2 with the flag set goes
            // to the VAST branch below.
            if (java.lang.Boolean.valueOf(hasTopBanner) && position == 1) {
                if (isIrisEnabled) {
                    loadIrisAd(media, context, isVastEnabled, callback)
                } else {
                    if (isVastEnabled && !vastTag.isNullOrEmpty()) {
                        loadVastAd(media, context, vastTag, callback)
                    } else {
                        callback.onAdLoaded(null)
                    }
                }
            } else {
                if (!vastTag.isNullOrEmpty() && isVastEnabled) {
                    loadVastAd(media, context, vastTag, callback)
                } else {
                    callback.onAdLoaded(null)
                }
            }
        } else {
            callback.onAdLoaded(null)
        }

        // Recorded right after dispatch, before any asynchronous fetch has completed.
        lastMediaId = media.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
    }

    /**
     * Returns the first entry whose type is "banner" and whose show flag is set, using its target
     * as the click target; Iris banners carry no duration or tracking URLs.
     */
    private fun parseIrisBanner(ads: DisplayAds): BannerInfo? {
        val entries = ads.result?.result
        if (!entries.isNullOrEmpty()) {
            for (entry in entries) {
                if (entry.type == "banner" && entry.show) {
                    return BannerInfo("banner_type_iris", entry.url, entry.target, null, null)
                }
            }
        }
        return null
    }

    /**
     * Reads the first creative that has companion ads three times: once each for the image URL,
     * the click-through and the tracking URLs. The duration comes from the first linear creative;
     * with fewer than three ":" parts it stays null. Tracking events with null values are dropped,
     * and a banner is returned even when every field is empty.
     */
    private fun parseVastBanner(ad: VastAd): BannerInfo {
        val imageUrl = ad.ad?.inLine?.creatives?.find {
            it.companionAds != null
        }?.companionAds?.companion?.staticResource?.value
        val clickUrl = ad.ad?.inLine?.creatives?.find {
            it.companionAds != null
        }?.companionAds?.companion?.companionClickThrough
        var durationInSeconds: Int? = null
        val trackingEndpoints: MutableList<String?> = ArrayList()
        ad.ad?.inLine?.creatives?.find {
            it.linear != null
        }?.linear?.duration
            ?.split(":")
            ?.takeIf {
                it.size >= 3
        }?.let {
            // Splits the linear duration at ":" into hours, minutes and seconds, so "00:01:30"
            // gives 90. Milliseconds after a "." in the seconds part are dropped, so
            // "00:01:30.500" also gives 90.
            durationInSeconds = it[0].toInt() * 60 * 60 + it[1].toInt() * 60 + it[2].substringBefore('.').toInt()
        }
        ad.ad?.inLine?.creatives?.find {
            it.companionAds != null
        }?.companionAds?.companion?.trackingEvents?.let {
            it.forEach { event -> trackingEndpoints.add(event.value) }
        }

        return BannerInfo("banner_type_vast", imageUrl, clickUrl, durationInSeconds?.toLong(),trackingEndpoints.filterNotNull())
    }

    /**
     * Toasts appear only while MusicService.isShowOnlyToast is false; the display ads request uses
     * the stored postal code.
     */
    private fun loadIrisAd(compat: MediaMetadataCompat, context: Context, isVastEnabled: Boolean, callback: AdLoader.Callback) {
        if (!MusicService.isShowOnlyToast) {
            Toast.makeText(context, "Fetching for iRIS ad", Toast.LENGTH_SHORT).show()
        }

        var apiClient = ApiClient2.getInstance(context)
        var postalCode = UserPreferences.getInstance(context).getPostalCode()

        apiClient.fetchDisplayAds(postalCode , object : StatusListener<DisplayAds> {
            override fun onResult(response: DisplayAds, error: ApiError?) {
                val banner = parseIrisBanner(response)
                // With no showable banner, the VAST tag is tried under the isVastEnabled value
                // passed in from loadAd; otherwise the callback gets null.
                if (banner == null) {
                    val url = compat.getString("metadata_key_vast_url")
                    if (!url.isNullOrEmpty() && isVastEnabled) {
                        loadVastAd(compat, context, url, callback)
                    } else {
                        callback.onAdLoaded(null)
                    }
                } else {
                    deliverAd(context, compat, null, banner, callback)
                }
            }

            // Status and error replies still complete the callback, with an unchanged copy of the
            // metadata.
            override fun onStatus(status: String?) {
                deliverAd(context, compat, null, null, callback)
            }

            override fun onError(code: Int, message: String) {
                deliverAd(context, compat, null, null, callback)
            }
        })
    }

    private fun loadVastAd(compat: MediaMetadataCompat, context: Context, url: String, callback: AdLoader.Callback) {
        if (!MusicService.isShowOnlyToast) {
            Toast.makeText(context, "Fetching for VAST ad", Toast.LENGTH_SHORT).show()
        }

        val apiClient = ApiClient2.getInstance(context)
        apiClient.fetchVastAds(context,url, VastCallback(
                context,
                this,
                compat,
                callback))
    }

    private fun isStreamMedia(compat: MediaMetadataCompat): Boolean {
        val mediaType = compat.getString("metadata_key_media_type") ?: return false
        val type: MediaType = MediaType.valueOf(mediaType)
        return type == MediaType.STREAM || type == MediaType.FAVOURITE_STREAM
    }

    /**
     * The callback always receives metadata built from the incoming item, which is an unchanged
     * copy when url and banner are both null. Any non-null banner is broadcast and counted with
     * markIrisShown, whichever parser produced it.
     */
    private fun deliverAd(context: Context, compat: MediaMetadataCompat, url: String?, banner: BannerInfo?, callback: AdLoader.Callback) {
        val builder = MediaMetadataCompat.Builder(compat)
        if (banner != null) {
            BannerBroadcasts.instance.sendBannerInfo(context, banner)
            settings.markIrisShown()
        }
        if (url != null) {
            // mediaId
            val mediaId = prefixVast(compat.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
            builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
            // mediaUri
            builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, url)
            // is ad media
            builder.putString("metadata_key_is_ad_media", "true")
            settings.markVastShown()
        }

        callback.onAdLoaded(builder.build())
    }

    /**
     * Receives the VAST fetch result and holds the loader to reach its private parsing, delivery
     * and tracker members.
     */
    class VastCallback(
            private val context: Context,
            private val loader: VastAdLoader,
            private val compat: MediaMetadataCompat,
            private val callback: AdLoader.Callback) : StatusListener<VastAd> {
        override fun onStatus(status: String?) {
            loader.deliverAd(context, compat, null, null, callback)
        }

        override fun onError(code: Int, message: String) {
            loader.deliverAd(context, compat, null, null, callback)
        }

        override fun onResult(response: VastAd, error: ApiError?) {
            if (response.ad == null && !MusicService.isShowOnlyToast) {
                Toast.makeText(context, "No ad in response", Toast.LENGTH_SHORT)
                        .show()
            }
            // Takes the media file URL and the tracking events from the first creative with a
            // linear part, and the impressions from the inline ad.
            val linear = response.ad?.inLine?.creatives?.find {
                it.linear != null
            }?.linear;
            val vastUrl = linear?.mediaFiles?.mediaFile?.url
            val trackingEvents = linear?.trackingEvents;
            val impressions = response.ad?.inLine?.impressions;
            val banner = loader.parseVastBanner(response)
            // With no media file URL only the banner is delivered. Delivery happens before
            // tracking starts with the banner's parsed duration, which may be null.
            loader.deliverAd(context, compat, vastUrl, banner, callback)
            loader.tracker.startTracking(context,trackingEvents, impressions, banner.duration
            )
        }
    }


    companion object {
        private const val VAST_MEDIA_ID_PREFIX = "vast_"

        private fun prefixVast(mediaId: String): String {
            return VAST_MEDIA_ID_PREFIX + mediaId
        }

        /**
         * Ids without the prefix, and null, come back unchanged.
         */
        fun stripVastPrefix(mediaId: String?): String? {
            if (mediaId != null && mediaId.startsWith(VAST_MEDIA_ID_PREFIX)) {  // remove the prefix if it has one
                return mediaId.substring(VAST_MEDIA_ID_PREFIX.length)
            }
            return mediaId
        }

        fun hasVastPrefix(mediaId: String?) = mediaId != null && mediaId.startsWith(VAST_MEDIA_ID_PREFIX)
    }
}

/*
 * Adds and removes the Airship tags listed in AirshipTag, sending each edit either to the device
 * channel or to the named user. Every public method turns an enum entry into a group and a tag
 * string and hands them to addTag, removeTag or setTag; favourites tags get a suffix from the
 * caller. Those three helpers share one rule. When AirshipUtils.isAnalyticsEnabled() is false they
 * return without touching Airship; otherwise they build an editor from UAirship.shared() and apply
 * it in one call. updateOptIns adds consent logic on top, reading several AnalyticsEvents2 checks
 * and making one add or remove per service.
 */
package app.airship

import airship.AirshipUtils
import analytics.AnalyticsEvents2
import android.content.Context
import com.urbanairship.UAirship

object AirshipTagManager {
    @JvmStatic
    fun removeOptInGoogleCrashLytics() =
        removeTag(
            group = AirshipTag.OptInGoogleCrashLytics.group,
            tag = AirshipTag.OptInGoogleCrashLytics.value
        )

    @JvmStatic
    fun removeOptInKrux() =
        removeTag(
            group = AirshipTag.OptInKrux.group,
            tag = AirshipTag.OptInKrux.value
        )

    @JvmStatic
    fun removeOptInPersonalizedContent() =
        removeTag(
            group = AirshipTag.OptInPersonalizedContent.group,
            tag = AirshipTag.OptInPersonalizedContent.value
        )

    /**
     * Targets the channel, matching addProfileComplete. The other account tags here go to the
     * named user, so removing this tag from the named user would leave the channel's copy in
     * place.
     */
    @JvmStatic
    fun removeProfileComplete() =
        removeTag(
            group = AirshipTag.ProfileComplete.group,
            tag = AirshipTag.ProfileComplete.value,
            channel = true
        )

    @JvmStatic
    fun removeRegistrationStarted() =
        removeTag(
            group = AirshipTag.RegistrationStarted.group,
            tag = AirshipTag.RegistrationStarted.value
        )

    /**
     * When accepted is false, only the personalized-content tag is added and the per-service tags
     * keep whatever state they had. When true, that tag is removed and five services are handled
     * in turn: a true check removes the service's tag and a false check adds it. Example: with
     * crash reporting enabled and analytics disabled, opt_in_google_crashlytics is removed and
     * opt_in_google_analytics is added. Each call opens its own editor and applies it, so the
     * edits reach Airship one at a time.
     */
    @JvmStatic
    fun updateOptIns(
        context: Context,
        accepted: Boolean
    ) {
        if (accepted) {
            removeOptInPersonalizedContent()
            if (AnalyticsEvents2.isCrashlyticsEnabled(
                    context
                )
            ) {
                removeOptInGoogleCrashLytics()
            } else {
                addOptInGoogleCrashLytics()
            }
            if (AnalyticsEvents2.isAnalyticsEnabled(
                    context
                )
            ) {
                removeOptInGoogleAnalytics()
            } else {
                addOptInGoogleAnalytics()
            }
            if (AnalyticsEvents2.isAdjustEnabled(
                    context
                )
            ) {
                removeOptInAdjust()
            } else {
                addOptInAdjust()
            }
            // isPersonalizationEnabled drives the Krux tag, and isMarketingEnabled below drives
            // the Adswizz tag, not the personalized-content one.
            if (AnalyticsEvents2.isPersonalizationEnabled(
                    context
                )
            ) {
                removeOptInKrux()
            } else {
                addOptInKrux()
            }
            if (AnalyticsEvents2.isMarketingEnabled(
                    context
                )
            ) {
                removeOptInAdswizz()
            } else {
                addOptInAdswizz()
            }
        } else {
            addOptInPersonalizedContent()
        }
    }

    // Applies an empty tag set to the tag's group.
    private fun setTag(
        tag: AirshipTag,
        channel: Boolean = false
    ) {
        // Returning here drops the request rather than storing it, so nothing in this object
        // replays it once analytics is enabled.
        if (!AirshipUtils.isAnalyticsEnabled()) {
            return
        }
        if (channel) {
            // setTags replaces the group's whole contents, so every tag in it goes, including ones
            // added with a uuid suffix. Only tag.group is read here; tag.value plays no part.
            UAirship.shared().channel.editTagGroups().setTags(
                tag.group,
                emptySet()
            ).apply()
        } else {
            UAirship.shared().namedUser.editTagGroups().setTags(
                tag.group,
                emptySet()
            ).apply()
        }
    }

    @JvmStatic
    fun addOptInAdjust() =
        addTag(
            group = AirshipTag.OptInAdjust.group,
            tag = AirshipTag.OptInAdjust.value
        )

    @JvmStatic
    fun addOptInAdswizz() =
        addTag(
            group = AirshipTag.OptInAdswizz.group,
            tag = AirshipTag.OptInAdswizz.value
        )

    @JvmStatic
    fun addAllowLocationAccess() =
        addTag(
            group = AirshipTag.AllowLocationAccess.group,
            tag = AirshipTag.AllowLocationAccess.value
        )

    @JvmStatic
    fun addAllowPushNotifications() =
        addTag(
            group = AirshipTag.AllowPushNotifications.group,
            tag = AirshipTag.AllowPushNotifications.value
        )

    @JvmStatic
    fun addOptInGoogleAnalytics() =
        addTag(
            group = AirshipTag.OptInGoogleAnalytics.group,
            tag = AirshipTag.OptInGoogleAnalytics.value
        )

    @JvmStatic
    fun addOptInGoogleCrashLytics() =
        addTag(
            group = AirshipTag.OptInGoogleCrashLytics.group,
            tag = AirshipTag.OptInGoogleCrashLytics.value
        )

    @JvmStatic
    fun addOptInKrux() =
        addTag(
            group = AirshipTag.OptInKrux.group,
            tag = AirshipTag.OptInKrux.value
        )

    @JvmStatic
    fun addOptInPersonalizedContent() =
        addTag(
            group = AirshipTag.OptInPersonalizedContent.group,
            tag = AirshipTag.OptInPersonalizedContent.value
        )

    // Edits the channel's tags when channel is true, otherwise the named user's.
    private fun addTag(
        group: String,
        tag: String,
        channel: Boolean = false
    ) {
        if (!AirshipUtils.isAnalyticsEnabled()) {
            return
        }
        if (channel) {
            // apply() submits the queued change; an editor that is never applied has no effect.
            UAirship.shared().channel.editTagGroups().addTag(
                group,
                tag
            ).apply()
        } else {
            UAirship.shared().namedUser.editTagGroups().addTag(
                group,
                tag
            ).apply()
        }
    }

    fun addLoggedIn() =
        addTag(
            group = AirshipTag.LoggedIn.group,
            tag = AirshipTag.LoggedIn.value
        )

    @JvmStatic
    fun addProfileComplete() =
        addTag(
            group = AirshipTag.ProfileComplete.group,
            tag = AirshipTag.ProfileComplete.value,
            channel = true
        )

    // Edits the channel's tags when channel is true, otherwise the named user's.
    private fun removeTag(
        group: String,
        tag: String,
        channel: Boolean = false
    ) {
        // Removals also stop here, so a tag added while analytics was enabled stays on Airship
        // after analytics is turned off.
        if (!AirshipUtils.isAnalyticsEnabled()) {
            return
        }
        if (channel) {
            UAirship.shared().channel.editTagGroups().removeTag(
                group,
                tag
            ).apply()
        } else {
            UAirship.shared().namedUser.editTagGroups().removeTag(
                group,
                tag
            ).apply()
        }
    }

    @JvmStatic
    fun removeOptInAdjust() =
        removeTag(
            group = AirshipTag.OptInAdjust.group,
            tag = AirshipTag.OptInAdjust.value
        )

    @JvmStatic
    fun removeOptInAdswizz() =
        removeTag(
            group = AirshipTag.OptInAdswizz.group,
            tag = AirshipTag.OptInAdswizz.value
        )

    @JvmStatic
    fun removeAllowLocationAccess() =
        removeTag(
            group = AirshipTag.AllowLocationAccess.group,
            tag = AirshipTag.AllowLocationAccess.value
        )

    @JvmStatic
    fun removeAllowPushNotifications() =
        removeTag(
            group = AirshipTag.AllowPushNotifications.group,
            tag = AirshipTag.AllowPushNotifications.value
        )

    @JvmStatic
    fun removeOptInGoogleAnalytics() =
        removeTag(
            group = AirshipTag.OptInGoogleAnalytics.group,
            tag = AirshipTag.OptInGoogleAnalytics.value
        )

    fun removeLoggedIn() =
        removeTag(
            group = AirshipTag.LoggedIn.group,
            tag = AirshipTag.LoggedIn.value
        )

    /**
     * removePodcastName builds the identical string from the same uuid, so either call removes the
     * tag made by addPodcastId or addPodcastName.
     */
    fun removePodcastId(
        uuid: String
    ) =
        removeTag(
            group = AirshipTag.PodcastAddedToFavoritesId.group,
            tag = AirshipTag.PodcastAddedToFavoritesId.value + uuid,
            channel = true
        )

    fun removePodcastName(
        uuid: String
    ) =
        removeTag(
            group = AirshipTag.PodcastAddedToFavoritesName.group,
            tag = AirshipTag.PodcastAddedToFavoritesName.value + uuid,
            channel = true
        )

    fun removeRegistrationCompleted() =
        removeTag(
            group = AirshipTag.RegistrationCompleted.group,
            tag = AirshipTag.RegistrationCompleted.value
        )

    fun removeStreamId(
        uuid: String
    ) =
        removeTag(
            group = AirshipTag.StreamAddedToFavoritesId.group,
            tag = AirshipTag.StreamAddedToFavoritesId.value + uuid,
            channel = true
        )

    fun removeStreamName(
        uuid: String
    ) =
        removeTag(
            group = AirshipTag.StreamAddedToFavoritesName.group,
            tag = AirshipTag.StreamAddedToFavoritesName.value + uuid,
            channel = true
        )

    /**
     * All four entries share the group "favourites", so the first call already empties it and the
     * next three repeat the same replacement, each with its own editor and apply.
     */
    fun updateFavoriteTags() {
        setTag(
            tag = AirshipTag.PodcastAddedToFavoritesId,
            channel = true
        )
        setTag(
            tag = AirshipTag.PodcastAddedToFavoritesName,
            channel = true
        )
        setTag(
            tag = AirshipTag.StreamAddedToFavoritesId,
            channel = true
        )
        setTag(
            tag = AirshipTag.StreamAddedToFavoritesName,
            channel = true
        )
    }

    /**
     * Empties the named user's whole "account" group, which also drops registration_started and
     * registration_completed, not just logged_in. profile_complete lives on the channel and is
     * untouched.
     */
    fun updateLoggedIn() =
        setTag(
            tag = AirshipTag.LoggedIn,
            channel = false
        )

    /**
     * The tag is prefix plus uuid: uuid "42" gives "podcast_42" in group "favourites", edited on
     * the channel.
     */
    fun addPodcastId(
        uuid: String
    ) =
        addTag(
            group = AirshipTag.PodcastAddedToFavoritesId.group,
            tag = AirshipTag.PodcastAddedToFavoritesId.value + uuid,
            channel = true
        )

    fun addPodcastName(
        uuid: String
    ) =
        addTag(
            group = AirshipTag.PodcastAddedToFavoritesName.group,
            tag = AirshipTag.PodcastAddedToFavoritesName.value + uuid,
            channel = true
        )

    /**
     * Uses the same scheme with the "stream_" prefix. The stream Id and Name variants likewise
     * yield one shared tag for the same uuid.
     */
    fun addStreamId(
        uuid: String
    ) =
        addTag(
            group = AirshipTag.StreamAddedToFavoritesId.group,
            tag = AirshipTag.StreamAddedToFavoritesId.value + uuid,
            channel = true
        )

    fun addStreamName(
        uuid: String
    ) =
        addTag(
            group = AirshipTag.StreamAddedToFavoritesName.group,
            tag = AirshipTag.StreamAddedToFavoritesName.value + uuid,
            channel = true
        )
}

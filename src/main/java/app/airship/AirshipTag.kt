/*
 * Pairs each Airship tag with the tag group it belongs to: account status, favourites and privacy
 * consents. AirshipTagManager sends the group and value together. For the four favourites entries
 * the value is only a prefix, and the caller appends an id to it.
 */
package app.airship

enum class AirshipTag(
    val group: String,
    val value: String
) {
    RegistrationStarted(
        group = "account",
        value = "registration_started"
    ),
    RegistrationCompleted(
        group = "account",
        value = "registration_completed"
    ),
    LoggedIn(
        group = "account",
        value = "logged_in"
    ),
    ProfileComplete(
        group = "account",
        value = "profile_complete"
    ),
    /**
     * The Id and Name entries share both group and value, so the same appended text gives the same
     * tag string.
     */
    PodcastAddedToFavoritesId(
        group = "favourites",
        value = "podcast_"
    ),
    PodcastAddedToFavoritesName(
        group = "favourites",
        value = "podcast_"
    ),
    StreamAddedToFavoritesId(
        group = "favourites",
        value = "stream_"
    ),
    StreamAddedToFavoritesName(
        group = "favourites",
        value = "stream_"
    ),
    /**
     * updateOptIns in AirshipTagManager sets these privacy entries as a batch, but the location
     * and push entries have only their own add and remove calls.
     */
    OptInKrux(
        group = "privacy",
        value = "opt_in_krux"
    ),
    OptInGoogleAnalytics(
        group = "privacy",
        value = "opt_in_google_analytics"
    ),
    OptInGoogleCrashLytics(
        group = "privacy",
        value = "opt_in_google_crashlytics"
    ),
    OptInAdjust(
        group = "privacy",
        value = "opt_in_adjust"
    ),
    OptInAdswizz(
        group = "privacy",
        value = "opt_in_adswizz"
    ),
    OptInPersonalizedContent(
        group = "privacy",
        value = "opt_in_personalisierte_inhalte"
    ),
    AllowLocationAccess(
        group = "privacy",
        value = "allow_location_access"
    ),
    AllowPushNotifications(
        group = "privacy",
        value = "allow_push_notifications"
    )
}

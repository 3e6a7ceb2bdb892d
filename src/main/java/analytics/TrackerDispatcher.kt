/*
 * Maps each screen-level call from app code to an AirshipScreen entry and sends that entry's label
 * as a screen view through one private gate. Every public function is @JvmStatic, so Java callers
 * can invoke it on the class without going through INSTANCE. No state is kept here: readiness and
 * the analytics setting are read fresh from AirshipUtils on each call, so a screen viewed before
 * takeoff is dropped, not queued.
 */
package analytics

import airship.AirshipUtils
import com.obvetix.radiolikemee.airship.AirshipScreen
import com.urbanairship.UAirship

/**
 * Reports screen views to Airship, one function per AirshipScreen; nothing is sent while analytics
 * is disabled or Airship has not taken off.
 */
object TrackerDispatcher {

    /**
     * The short-circuit && reads the analytics flag only once Airship is ready, and
     * UAirship.shared() is reached only after both checks pass; the value sent is screen.label,
     * not the enum name.
     */
    private fun track(screen: AirshipScreen) {
        if (AirshipUtils.isAirshipReady() && AirshipUtils.isAnalyticsEnabled()) {
            UAirship.shared().analytics.trackScreen(screen.label)
        }
    }

    /**
     * Adding a screen means adding an AirshipScreen entry and a matching wrapper here. Some
     * wrapper names differ from their entries: trackPrivacyScreen sends DataPrivacy, while
     * trackDataPrivacyScreen sends ConsentDataPrivacy.
     */
    @JvmStatic fun trackHomeScreen() = track(AirshipScreen.Home)
    @JvmStatic fun trackStreamPlayScreen() = track(AirshipScreen.StreamPlay)
    @JvmStatic fun trackPodcastHomeScreen() = track(AirshipScreen.PodcastHome)
    @JvmStatic fun trackPodcastSeriesScreen() = track(AirshipScreen.PodcastSeries)
    @JvmStatic fun trackEpisodeDetailScreen() = track(AirshipScreen.EpisodeDetail)
    @JvmStatic fun trackLoginScreen() = track(AirshipScreen.Login)
    @JvmStatic fun trackRegistrationScreen() = track(AirshipScreen.Registration)
    @JvmStatic fun trackMessengerScreen() = track(AirshipScreen.Messenger)
    @JvmStatic fun trackChatListScreen() = track(AirshipScreen.ChatList)
    @JvmStatic fun trackAlarmOverviewScreen() = track(AirshipScreen.AlarmOverview)
    @JvmStatic fun trackAlarmSettingsScreen() = track(AirshipScreen.AlarmSettings)
    @JvmStatic fun trackSettingsScreen() = track(AirshipScreen.Settings)
    @JvmStatic fun trackProfileScreen() = track(AirshipScreen.Profile)
    @JvmStatic fun trackStreamQualityScreen() = track(AirshipScreen.StreamQuality)
    @JvmStatic fun trackContactScreen() = track(AirshipScreen.Contact)
    @JvmStatic fun trackPrivacyScreen() = track(AirshipScreen.DataPrivacy)
    @JvmStatic fun trackImprintScreen() = track(AirshipScreen.Imprint)
    @JvmStatic fun trackWdwSettingsScreen() = track(AirshipScreen.WDW)
    @JvmStatic fun trackWelcomeScreen() = track(AirshipScreen.ConsentWelcome)
    @JvmStatic fun trackNotificationScreen() = track(AirshipScreen.ConsentPush)
    @JvmStatic fun trackLocationScreen() = track(AirshipScreen.ConsentLocation)
    @JvmStatic fun trackDataPrivacyScreen() = track(AirshipScreen.ConsentDataPrivacy)
    @JvmStatic fun trackNotificationTopicsScreen() = track(AirshipScreen.NotificationsTopics)
}

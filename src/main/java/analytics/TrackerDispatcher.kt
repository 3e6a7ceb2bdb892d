package analytics

import airship.ScreenTracker

/**
 * Fans each event out to every tracker in the list, skipping any whose isEnabled() is false at the
 * moment of the call.
 */
object TrackerDispatcher {

    /**
     * List order is call order: ScreenTracker always receives an event before DefaultTracker. Both
     * are built once, when the object is first touched.
     */
    private val trackers: List<Tracker> = listOf(
        ScreenTracker(),
        DefaultTracker()
    )

    @Suppress("unused")
    @JvmStatic
    fun dispatchContentViewed() {
        // isEnabled() is checked on every dispatch, so a tracker switched off at runtime stops
        // receiving events at once. An exception from one tracker stops the loop, and trackers
        // later in the list miss that event.
        trackers.forEach { if (it.isEnabled()) it.onContentViewed() }
    }

    @Suppress("unused")
    @JvmStatic
    fun dispatchShare() {
        trackers.forEach { if (it.isEnabled()) it.onShare() }
    }

    @Suppress("unused")
    @JvmStatic
    fun dispatchLogin() {
        trackers.forEach { if (it.isEnabled()) it.onLogin() }
    }

    @Suppress("unused")
    @JvmStatic
    fun dispatchSearch() {
        trackers.forEach { if (it.isEnabled()) it.onSearch() }
    }

    @Suppress("unused")
    @JvmStatic
    fun dispatchPaywallShown() {
        trackers.forEach { if (it.isEnabled()) it.onPaywallShown() }
    }

    @Suppress("unused")
    @JvmStatic
    fun dispatchSubscriptionCancelled() {
        trackers.forEach { if (it.isEnabled()) it.onSubscriptionCancelled() }
    }

    @Suppress("unused")
    @JvmStatic
    fun dispatchAddToCart() {
        trackers.forEach { if (it.isEnabled()) it.onAddToCart() }
    }

    @Suppress("unused")
    @JvmStatic
    fun dispatchLevelCompleted() {
        trackers.forEach { if (it.isEnabled()) it.onLevelCompleted() }
    }

    @Suppress("unused")
    @JvmStatic
    fun dispatchLogout() {
        trackers.forEach { if (it.isEnabled()) it.onLogout() }
    }

    @Suppress("unused")
    @JvmStatic
    fun dispatchPurchase() {
        trackers.forEach { if (it.isEnabled()) it.onPurchase() }
    }

    @Suppress("unused")
    @JvmStatic
    fun dispatchRegistration() {
        trackers.forEach { if (it.isEnabled()) it.onRegistration() }
    }

    @Suppress("unused")
    @JvmStatic
    fun dispatchTutorialCompleted() {
        trackers.forEach { if (it.isEnabled()) it.onTutorialCompleted() }
    }

    @Suppress("unused")
    @JvmStatic
    fun dispatchSettingsOpened() {
        trackers.forEach { if (it.isEnabled()) it.onSettingsOpened() }
    }

    @Suppress("unused")
    @JvmStatic
    fun dispatchNotificationOpened() {
        trackers.forEach { if (it.isEnabled()) it.onNotificationOpened() }
    }

    @Suppress("unused")
    @JvmStatic
    fun dispatchAdImpression() {
        trackers.forEach { if (it.isEnabled()) it.onAdImpression() }
    }

    @Suppress("unused")
    fun dispatchProfileUpdated() {
        trackers.forEach { if (it.isEnabled()) it.onProfileUpdated() }
    }

    @Suppress("unused")
    fun dispatchOnboardingCompleted() {
        trackers.forEach { if (it.isEnabled()) it.onOnboardingCompleted() }
    }

    @Suppress("unused")
    fun dispatchRatingPrompt() {
        trackers.forEach { if (it.isEnabled()) it.onRatingPrompt() }
    }

    @Suppress("unused")
    fun dispatchTutorialStarted() {
        trackers.forEach { if (it.isEnabled()) it.onTutorialStarted() }
    }

    @Suppress("unused")
    fun dispatchCheckoutStarted() {
        trackers.forEach { if (it.isEnabled()) it.onCheckoutStarted() }
    }

    @Suppress("unused")
    fun dispatchAdClicked() {
        trackers.forEach { if (it.isEnabled()) it.onAdClicked() }
    }

    @Suppress("unused")
    fun dispatchSubscriptionStarted() {
        trackers.forEach { if (it.isEnabled()) it.onSubscriptionStarted() }
    }

    @Suppress("unused")
    fun dispatchTrialStarted() {
        trackers.forEach { if (it.isEnabled()) it.onTrialStarted() }
    }
}

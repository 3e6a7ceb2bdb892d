package app.onboarding

/**
 * Callbacks the intro flow sends to the screen while its checks run.
 */
interface IntroView {
    fun setLoading(loading: Boolean)
    fun showForceUpdate(info: ForceUpdateInfo)
    fun openUrl(url: String?)
    fun showError(message: String?)
    fun onAdsLoaded()
    fun onPermissionRequired()
    fun showPlaybackUrl(url: String?)
    fun onReady()
}

package app.onboarding

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.onboarding2.DataPrivacyCheck
import app.onboarding2.EmailVerificationCheck
import app.onboarding2.EndpointLoader
import app.onboarding2.ForceUpdateCheck
import app.onboarding2.LocationCheck
import app.onboarding2.SplashAdsController
import app.onboarding2.StartPageLoader
import app.onboarding2.StartupTasks
import com.obvetix.regiocastapi.model.DisplayAdsEntry
import java.lang.ref.WeakReference
import app.media.EventLiveData
import app.media.SingleDataWrapper as LoadingState

/**
 * The checks form a chain started by attachCallback: ForceUpdateCheck, EndpointLoader,
 * LocationCheck, DataPrivacyCheck, EmailVerificationCheck, StartupTasks, SplashAdsController, then
 * StartPageLoader. Each controller's last lambda starts the next one.
 */
class IntroViewModel(private val context: Context) : ViewModel() {
    private val adsData = MutableLiveData<DisplayAdsEntry>()
    val ads: LiveData<DisplayAdsEntry> = adsData

    private val introErrors = EventLiveData<IntroError>()
    val errors: LiveData<LoadingState<IntroError>> = introErrors

    /**
     * The screen is held weakly so this ViewModel does not keep a destroyed activity alive; every
     * callback goes through get()?, and events are dropped while nothing is attached.
     */
    private var activityCallback: WeakReference<IntroView>? = null

    private fun emitError(error: IntroError) {
        introErrors.postData(error)
    }

    // controllers; each one starts the next step when it is done
    private val updateChecker: StartPageLoader = StartPageLoader(
        context,
        {
            // The lambdas refer to controllers declared further down. This works only because they
            // run after construction, once attachCallback has started the chain.
            activityCallback?.get()?.setLoading(adsController.isCheckPassed)
        },
        { emitError(it) }, "IntroViewModel"
    )

    private val adsController = StartupTasks(
        context,
        { adsLoaded -> activityCallback?.get()?.onAdsLoaded() },
        { emitError(it) },
        { adLoader.start() }, "IntroViewModel"
    )

    private val startupTasks = EmailVerificationCheck(
        context,
        { activityCallback?.get()?.onReady() },
        { adsController.start() }, "IntroViewModel"
    )

    private val adLoader = SplashAdsController(
        context,
        {
            // Ads go to LiveData rather than the weak callback, so an observer that attaches later
            // still receives the latest entry.
            adsData.postValue(it)
        },
        { updateChecker.start() }, "IntroViewModel"
    )

    private val playbackController = LocationCheck(
        context,
        { url -> activityCallback?.get()?.showPlaybackUrl(url) },
        { activityCallback?.get()?.onPermissionRequired() },
        { settingsController.start() },
        { emitError(it) }, "IntroViewModel"
    )

    private val stopController = ForceUpdateCheck(
        context,
        { info -> activityCallback?.get()?.showForceUpdate(info) },
        { emitError(it) },
        { startPageController.start() }, "IntroViewModel"
    )

    private val startPageController = EndpointLoader(
        context,
        { url -> activityCallback?.get()?.openUrl(url) },
        { emitError(it) },
        { playbackController.start() }
    )

    private val settingsController = DataPrivacyCheck(
        context,
        { message -> activityCallback?.get()?.showError(message) },
        { startupTasks.start() },
        { emitError(it) }
    )

    // Public API (delegates to controllers)
    fun refreshAds() = adLoader.pause()
    /**
     * The public names do not match the controller calls they delegate to, so check the controller
     * method before changing a caller.
     */
    fun checkUpdates() = startupTasks.finish()
    fun applySettings(checked: Boolean) = settingsController.onAccepted(checked)
    fun setStreamActive(live: Boolean) = playbackController.requestLocation(live)
    fun reloadAds() = adLoader.resume()
    fun retryAds() = adsController.complete()
    fun startPlayback() = stopController.finish()
    fun continueToMain() = startPageController.finish()
    fun attachCallback(callback: IntroView) {
        // Calling this again replaces the screen and starts the whole chain once more from
        // ForceUpdateCheck.
        activityCallback = WeakReference(callback)
        // start flow after attach
        stopController.start()
    }

    class ViewModelFactory(private val appContext: Context) : ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The factory ignores modelClass and always builds IntroViewModel, so it must only be
            // used for that type, or the cast fails at the caller.
            return IntroViewModel(appContext) as T
        }
    }
}

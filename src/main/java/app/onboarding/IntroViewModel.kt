/*
 * Drives app onboarding by building one controller per step and linking them through lambdas, so
 * each controller's completion starts the next. The screen is reached only through a weak
 * reference, so these calls do nothing until attachCallback is called or after the screen is
 * collected. Errors from any step go to one error stream, and loaded splash ads go to a separate
 * stream.
 */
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
    /**
     * Receives ads from adLoader with postValue, so the lambda may run off the main thread.
     */
    private val adsData = MutableLiveData<DisplayAdsEntry>()
    val ads: LiveData<DisplayAdsEntry> = adsData

    /**
     * Every controller's error lambda funnels into this one stream, which errors exposes wrapped
     * in LoadingState.
     */
    private val introErrors = EventLiveData<IntroError>()
    val errors: LiveData<LoadingState<IntroError>> = introErrors

    /**
     * Weak so the view model never keeps a destroyed screen alive.
     */
    private var activityCallback: WeakReference<IntroView>? = null

    private fun emitError(error: IntroError) {
        introErrors.postData(error)
    }

    // controllers; each one starts the next step when it is done
    private val startPageLoader: StartPageLoader = StartPageLoader(
        context,
        {
            // The newsletter flag is read from startupTasks.isCheckPassed when the start page
            // finishes, not when the tasks ran.
            activityCallback?.get()?.openMain(startupTasks.isCheckPassed)
        },
        { emitError(it) }, "IntroViewModel"
    )

    /**
     * Lambdas here name controllers declared further down; this works because a lambda reads the
     * property only when invoked, but a controller that fired a callback inside its constructor
     * would see null and throw.
     */
    private val startupTasks = StartupTasks(
        context,
        { adsLoaded -> activityCallback?.get()?.showTasks() },
        { emitError(it) },
        { adLoader.start() }, "IntroViewModel"
    )

    /**
     * On completion this hands control back to startupTasks rather than to a step further on.
     */
    private val emailVerificationCheck = EmailVerificationCheck(
        context,
        { activityCallback?.get()?.requestEmailVerification() },
        { startupTasks.start() }, "IntroViewModel"
    )

    /**
     * The first lambda publishes each ad entry; the last one moves on to the start page.
     */
    private val adLoader = SplashAdsController(
        context,
        {
            adsData.postValue(it)
        },
        { startPageLoader.start() }, "IntroViewModel"
    )

    /**
     * Has two view requests, one for location info with a URL and one for a media update, before
     * moving to data privacy.
     */
    private val locationCheck = LocationCheck(
        context,
        { url -> activityCallback?.get()?.showLocationInfo(url) },
        { activityCallback?.get()?.requestMediaUpdate() },
        { dataPrivacyCheck.start() },
        { emitError(it) }, "IntroViewModel"
    )

    /**
     * First link in the chain; its last lambda starts endpointLoader.
     */
    private val forceUpdateCheck = ForceUpdateCheck(
        context,
        { info -> activityCallback?.get()?.showForceUpdate(info) },
        { emitError(it) },
        { endpointLoader.start() }, "IntroViewModel"
    )

    /**
     * The welcome URL comes from this step, and finishing it leads to locationCheck.
     */
    private val endpointLoader = EndpointLoader(
        context,
        { url -> activityCallback?.get()?.showWelcome(url) },
        { emitError(it) },
        { locationCheck.start() }
    )

    /**
     * Argument order differs from the others here: the next-step lambda comes before the error
     * lambda.
     */
    private val dataPrivacyCheck = DataPrivacyCheck(
        context,
        { url -> activityCallback?.get()?.showDataPrivacy(url) },
        { emailVerificationCheck.start() },
        { emitError(it) }
    )

    // Public API (delegates to controllers)
    fun pauseSplashAds() = adLoader.pause()
    fun finishEmailVerification() = emailVerificationCheck.finish()
    fun acceptDataPrivacy(checked: Boolean) = dataPrivacyCheck.onAccepted(checked)
    fun requestLocation(granted: Boolean) = locationCheck.requestLocation(granted)
    fun resumeSplashAds() = adLoader.resume()
    fun completeStartupTasks() = startupTasks.complete()
    fun finishForceUpdateCheck() = forceUpdateCheck.finish()
    fun finishWelcome() = endpointLoader.finish()
    /**
     * Each call replaces the stored screen and calls forceUpdateCheck.start() again, so
     * re-attaching after recreation restarts the chain from its first step.
     */
    fun attachCallback(callback: IntroView) {
        activityCallback = WeakReference(callback)
        // start flow after attach
        forceUpdateCheck.start()
    }

    /**
     * The given context is held for the view model's whole lifetime.
     */
    class ViewModelFactory(private val appContext: Context) : ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored, so the unchecked cast holds only when IntroViewModel itself
            // is requested.
            return IntroViewModel(appContext) as T
        }
    }
}

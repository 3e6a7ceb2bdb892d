/*
 * Fetches the main configuration during onboarding and hands the welcome endpoint, possibly null,
 * to onUrlReceived. start() calls onFinished instead when the onboarding flag is already set. A
 * result sets that flag and stores the configuration.
 */
package app.onboarding2

import android.content.Context
import app.api.ApiClient2
import app.api2.StatusListener
import app.onboarding.IntroError
import com.obvetix.regiocastapi.model.MainConfig
import config.ConfigStore
import app.podcast.model.ApiError
import preferences.UserPreferences

class EndpointLoader(
    private val context: Context,
    private val onUrlReceived: (String?) -> Unit,
    private val onError: (IntroError) -> Unit,
    private val onFinished: () -> Unit
) {
    fun start() {
        if (UserPreferences.getInstance(context).isOnboardingShown()) {
            onFinished(); return
        }
        requestConfig()
    }

    private fun requestConfig() {
        ApiClient2.getInstance(context)
            .fetchMainConfig(object : StatusListener<MainConfig> {
                // A status message is reported through onError, just like a failure code.
                override fun onStatus(message: String?) = this@EndpointLoader.onError(IntroError(message))
                override fun onError(code: Int, message: String) = this@EndpointLoader.onError(IntroError(message))

                override fun onResult(r: MainConfig, e: ApiError?) {
                    UserPreferences.getInstance(context).setOnboardingShown()
                    ConfigStore.getInstance(context).save(context, r)
                    onUrlReceived(r.result?.endpoints?.onboardingWelcome)
                }
            })
    }

    fun finish() = onFinished()
}

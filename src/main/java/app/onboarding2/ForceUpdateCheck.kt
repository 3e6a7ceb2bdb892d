/*
 * Fetches the main config and decides whether a forced or optional app update must be shown before
 * onboarding continues. mapForceUpdate turns the config's forceUpdate block into ForceUpdateInfo.
 * A non-null result goes to onForceUpdateNeeded, and a null result ends the check through
 * onFinished.
 */
package app.onboarding2

import android.content.Context
import app.api.ApiClient2
import app.api2.StatusListener
import app.podcast.model.ApiError
import app.onboarding.ForceUpdateInfo
import app.onboarding.IntroError
import com.obvetix.regiocastapi.model.MainConfig

internal class ForceUpdateCheck(
    private val context: Context,
    private val onForceUpdateNeeded: (ForceUpdateInfo) -> Unit,
    private val onError: (IntroError) -> Unit,
    private val onFinished: () -> Unit,
    private val TAG: String
) {
    fun start() {
        loadConfig()
    }

    fun finish() {
        onFinished()
    }

    private fun loadConfig() {
        ApiClient2.getInstance(context).fetchMainConfig(object : StatusListener<MainConfig> {
            // Both status and error replies count as failures and go to onError, and neither of
            // them finishes the check.
            override fun onStatus(message: String?) {
                this@ForceUpdateCheck.onError(IntroError(message))
            }

            override fun onError(statusCode: Int, message: String) {
                this@ForceUpdateCheck.onError(IntroError(message))
            }

            override fun onResult(response: MainConfig, rawBody: ApiError?) {
                val forceUpdate = response.result?.forceUpdate
                val forceUpdateInfo = forceUpdate?.mapForceUpdate(context)

                if (forceUpdateInfo != null) {
                    onForceUpdateNeeded(forceUpdateInfo)
                } else {
                    finish()
                }
            }
        })
    }
}

/*
 * Loads the start page for the stored page ID, stores its config in ConfigCache and enables
 * Airship push, then calls onFinished. Later steps therefore run with the config already cached.
 * Status and error replies both go to onError without finishing.
 */
package app.onboarding2

import android.content.Context
import app.api.ApiClient2
import app.api.ConfigCache
import app.api2.StatusListener
import app.podcast.model.ApiError
import app.onboarding.IntroError
import app.push.AirshipSetup
import preferences.UserPreferences
import com.obvetix.regiocastapi.model.StartPage

internal class StartPageLoader(
    private val context: Context,
    private val onFinished: () -> Unit,
    private val onError: (IntroError) -> Unit,
    private val TAG: String
) {
    fun start() {
        fetchStartPage()
    }

    private fun fetchStartPage() {
        val pageId = UserPreferences.getInstance(context).pageId

        ApiClient2.getInstance(context).fetchStartPage(pageId, object : StatusListener<StartPage> {
            override fun onStatus(message: String?) {
                this@StartPageLoader.onError(IntroError(message))
            }

            override fun onError(statusCode: Int, message: String) {
                this@StartPageLoader.onError(IntroError(message))
            }

            override fun onResult(response: StartPage, rawBody: ApiError?) {
                ConfigCache.setConfigs(context, response.config)
                // Airship is enabled only after a successful reply, and a failed fetch leaves it
                // untouched here.
                AirshipSetup.enable(context)
                onFinished()
            }
        })
    }
}

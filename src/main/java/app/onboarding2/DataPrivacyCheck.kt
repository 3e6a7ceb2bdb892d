/*
 * Decides whether the data privacy screen must be shown during onboarding, based on three stored
 * preference flags. When it must, it fetches the main config and hands the privacy endpoint URL to
 * onShowDataPrivacyScreen; otherwise it calls onFinished at once. The caller then reports the
 * user's answer through onAccepted, which records acceptance and also finishes.
 */
package app.onboarding2

import android.content.Context
import app.api.ApiClient2
import app.api2.StatusListener
import app.podcast.model.ApiError
import app.onboarding.IntroError
import preferences.UserPreferences
import com.obvetix.regiocastapi.model.MainConfig

internal class DataPrivacyCheck(
    private val context: Context,
    private val onShowDataPrivacyScreen: (String?) -> Unit,
    private val onFinished: () -> Unit,
    private val onError: (IntroError) -> Unit
) {
    fun start() {
        val userPreferences = UserPreferences.getInstance(context)
        val isUserLogged = userPreferences.isNewUser
        val isPrivacyAccepted = userPreferences.isPrivacyAccepted
        val isLocationDone = userPreferences.isLocationDone

        // The screen can be skipped only when isNewUser is set. For example, isNewUser true,
        // privacy not accepted and location done still loads the URL.
        if (isUserLogged) {
            if (isPrivacyAccepted || !isLocationDone) {
                onFinished()
            } else {
                loadPrivacyUrl()
            }
        } else {
            loadPrivacyUrl()
        }
        userPreferences.save()
    }

    fun onAccepted(accepted: Boolean) {
        UserPreferences.getInstance(context).setPrivacyAccepted()
        onFinished()
    }

    private fun loadPrivacyUrl() {
        ApiClient2.getInstance(context).fetchMainConfig(object : StatusListener<MainConfig> {
            override fun onStatus(message: String?) {
                this@DataPrivacyCheck.onError(IntroError(message))
            }

            override fun onError(statusCode: Int, message: String) {
                this@DataPrivacyCheck.onError(IntroError(message))
            }

            override fun onResult(response: MainConfig, rawBody: ApiError?) {
                // The URL is null when result, endpoints or onboardingPrivacy is missing.
                onShowDataPrivacyScreen(response.result?.endpoints?.onboardingPrivacy)
            }
        })
    }
}

/*
 * Fetches display ads for the stored page ID and shows the first usable splash ad for five seconds
 * before startup continues. Every path, including errors and a missing ad, ends in finish, which
 * calls onFinished at most once per start. pause cancels the pending timer, and resume then
 * finishes at once instead of restarting it.
 */
package app.onboarding2

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.api.ApiClient2
import app.api2.StatusListener
import app.podcast.model.ApiError
import preferences.UserPreferences
import com.obvetix.regiocastapi.model.DisplayAds
import com.obvetix.regiocastapi.model.DisplayAdsEntry

internal class SplashAdsController(
    private val context: Context,
    private val onDisplayAds: (DisplayAdsEntry) -> Unit,
    private val onFinished: () -> Unit,
    private val TAG: String
) {
    private var paused: Boolean = false
    private var finished: Boolean = false

    fun pause() {
        paused = true
        // mainHandler lives in the companion object, so this clears pending posts queued by every
        // instance, not just this one.
        mainHandler.removeCallbacksAndMessages(null)
    }

    fun resume() {
        if (paused) {
            paused = false
            finish()
        }
    }

    fun start() {
        finished = false
        fetchAds()
    }

    private fun fetchAds() {
        val pageId2 = UserPreferences.getInstance(context).pageId
        ApiClient2.getInstance(context).fetchDisplayAds(pageId2, object : StatusListener<DisplayAds> {
            override fun onStatus(message: String?) {
                finish()
            }

            override fun onError(statusCode: Int, message: String) {
                finish()
            }

            override fun onResult(response: DisplayAds, rawBody: ApiError?) {
                showSplashAds(response.result?.result)
            }
        })
    }

    private fun showSplashAds(entries: List<DisplayAdsEntry>?) {
        // A reply that arrives after finish, for example after resume has already ended the
        // splash, must not show an ad.
        if (finished) return
        val splashAd = entries?.firstOrNull { ad ->
            ad.type == "splash" && ad.show && ad.url.isNotBlank()
        }
        if (splashAd != null) {
            onDisplayAds(splashAd)
            mainHandler.postDelayed({
                finishSplash()
            }, SPLASH_DURATION_MS)
        } else {
            finish()
        }
    }

    private fun finishSplash() {
        finish()
    }

    private fun finish() {
        if (finished) return
        finished = true
        onFinished()
    }

    private companion object {
        private const val SPLASH_DURATION_MS = 5000L
        private val mainHandler = Handler(Looper.getMainLooper())
    }
}

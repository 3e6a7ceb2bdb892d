/*
 * Reads only the Android entries of the version and URL settings, and a hard update wins over a
 * soft one.
 */
package app.onboarding2

import android.content.Context
import app.onboarding.ForceUpdateInfo
import app.media.ListenerIdProvider
import com.obvetix.regiocastapi.model.ForceUpdate

/** Returns update info when the configured hard or soft version is above 376, else null. */
fun ForceUpdate.mapForceUpdate(context: Context): ForceUpdateInfo? {
    val hardVersion = versionHard?.android
    val softVersion = versionSoft?.android
    val hardUrl = urlHard?.android
    val softUrl = urlSoft?.android

    // Both versions must be present, even when only one of them would apply.
    if (hardVersion == null || softVersion == null) {
        return null
    }

    return when {
        376 < hardVersion && hardUrl != null ->
            ForceUpdateInfo(isHardUpdate = true, url = hardUrl)
        // Also reached when the hard version is above 376 but has no URL. For example, hard 380
        // without a URL and soft 380 with a URL gives a soft update unless location is blocked.
        376 < softVersion && softUrl != null && !ListenerIdProvider.isLocationBlocked(context) ->
            ForceUpdateInfo(isHardUpdate = false, url = softUrl)
        else -> null
    }
}

/*
 * Builds a user agent string from the Android release and API level, the device brand and model,
 * and a fixed version name and code.
 */
package app.media

import android.os.Build

object DeviceInfo {

    @JvmStatic
    fun getUserAgent(): String {
        val api = Build.VERSION.SDK_INT
        val osVersion = "Android " + Build.VERSION.RELEASE + " (API " + api + ")"
        val device = Build.BRAND + " " + Build.MODEL
        val versionName = "2.7.9"
        val version = 376
        // For example, "Android 13 (API 33); Brand Model; Version 2.7.9 (376)".
        return "$osVersion; $device; Version $versionName ($version)"
    }
}

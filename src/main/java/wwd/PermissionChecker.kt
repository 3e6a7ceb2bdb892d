/*
 * Gates the warning on the API level alone, reading Build.VERSION.SDK_INT on each call.
 */
package wwd

import android.os.Build

/** Whether the wrong-way-driver warning can run on this device (the SDK needs Android 5 or later). */
object PermissionChecker {
    @JvmStatic
    fun isSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
}

/*
 * Converts between dp, sp and pixels using the context's display metrics, and opens the system
 * app-details screen for this app's package.
 */
package util.dimen

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

// ======================
// Unit conversion
// ======================

fun Context.dpToPx(dp: Float): Float {
    // At density 2.0, 16dp becomes 32px.
    return dp * resources.displayMetrics.density
}

fun Context.pxToDp(px: Float): Float {
    return px / resources.displayMetrics.density
}

fun Context.spToPx(sp: Float): Float {
    // scaledDensity also includes the user's font scale.
    return sp * resources.displayMetrics.scaledDensity
}

fun Context.pxToSp(px: Float): Float {
    return px / resources.displayMetrics.scaledDensity
}

fun Context.openAppSettings() {
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
        data = Uri.fromParts("package", packageName, null)
    }
    startActivity(intent)
}

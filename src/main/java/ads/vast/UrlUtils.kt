/*
 * Query helpers for ad URLs: appendParam adds a parameter only when its value is non-blank, and
 * formatDecimal always uses a dot separator.
 */
package ads.vast

import android.net.Uri
import java.util.Locale

fun Uri.Builder.appendParam(key: String, value: String?) : Uri.Builder {
    return appendParamIfNotBlank(key, value)
}

private fun Uri.Builder.appendParamIfNotBlank(key: String, value: String?) : Uri.Builder {
    if (!value.isNullOrBlank()) {
        appendQueryParameter(key, value)
    }
    return this
}


fun formatDecimal(value: Double, decimals: Int): String {
    return String.format(Locale.US, "%." + decimals + "f", value)
}

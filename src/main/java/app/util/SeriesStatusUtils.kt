/*
 * Stores one boolean per series id in the private series_status preferences, with the id itself as
 * the key. A null id reads as not viewed and is never written, and nothing here clears a mark once
 * it is set.
 */
package app.util

import android.content.Context

/** Remembers which podcast series the user has seen on the start page (the "new" badge). */
object SeriesStatusUtils {
    private const val PREFS = "series_status"

    @JvmStatic
    fun getSerieViewedStatus(context: Context, seriesId: String?): Boolean {
        if (seriesId == null) return false
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(seriesId, false)
    }

    @JvmStatic
    fun markSerieViewed(context: Context, seriesId: String?) {
        if (seriesId == null) return
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(seriesId, true).apply()
    }
}

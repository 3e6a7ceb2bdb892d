package ads.vast

import android.content.Context
import com.obvetix.regiocastapi.model.Config
import java.util.Calendar

/**
 * Ad capping from the start page's config: at most `capping` ads a day (0 = no cap) and at least
 * `frequency` minutes between two ads (0 = no wait), counted apart for VAST pre-rolls and iRIS
 * display ads. [reset] lifts the wait, so the next station may show its ad.
 */
class AdSettings(context: Context) {

    private val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun saveConfig(configs: List<Config>?) {
        val config = configs?.firstOrNull() ?: return
        prefs.edit()
            .putInt(KEY_VAST_CAPPING, config.audioPreRollCapping)
            .putInt(KEY_VAST_FREQUENCY, config.audioPreRollFrequency)
            .putInt(KEY_IRIS_CAPPING, config.displayAdCapping)
            .putInt(KEY_IRIS_FREQUENCY, config.displayAdFrequency)
            .putBoolean(KEY_IRIS_ALLOWED, config.adswizzDisplayAds != false)
            .apply()
    }

    fun isVastEnabled(): Boolean = isAllowed(VAST, KEY_VAST_CAPPING, KEY_VAST_FREQUENCY)

    fun isIrisEnabled(): Boolean =
        prefs.getBoolean(KEY_IRIS_ALLOWED, true) && isAllowed(IRIS, KEY_IRIS_CAPPING, KEY_IRIS_FREQUENCY)

    fun markVastShown() = markShown(VAST)

    fun markIrisShown() = markShown(IRIS)

    fun reset() {
        prefs.edit().remove(VAST + LAST_SHOWN).remove(IRIS + LAST_SHOWN).apply()
    }

    private fun isAllowed(kind: String, cappingKey: String, frequencyKey: String): Boolean {
        val capping = prefs.getInt(cappingKey, 0)
        val frequencyMs = prefs.getInt(frequencyKey, 0) * 60_000L
        val lastShown = prefs.getLong(kind + LAST_SHOWN, 0L)
        val capped = capping > 0 && shownToday(kind) >= capping
        val tooSoon = lastShown > 0L && System.currentTimeMillis() - lastShown < frequencyMs
        return !capped && !tooSoon
    }

    private fun shownToday(kind: String): Int =
        if (prefs.getInt(kind + DAY, -1) == today()) prefs.getInt(kind + COUNT, 0) else 0

    private fun markShown(kind: String) {
        prefs.edit()
            .putInt(kind + DAY, today())
            .putInt(kind + COUNT, shownToday(kind) + 1)
            .putLong(kind + LAST_SHOWN, System.currentTimeMillis())
            .apply()
    }

    private fun today(): Int = Calendar.getInstance().let { it.get(Calendar.YEAR) * 1000 + it.get(Calendar.DAY_OF_YEAR) }

    companion object {
        private const val PREFS_NAME = "ad_settings"
        private const val KEY_VAST_CAPPING = "vast_capping"
        private const val KEY_VAST_FREQUENCY = "vast_frequency"
        private const val KEY_IRIS_CAPPING = "iris_capping"
        private const val KEY_IRIS_FREQUENCY = "iris_frequency"
        private const val KEY_IRIS_ALLOWED = "iris_allowed"
        private const val VAST = "vast"
        private const val IRIS = "iris"
        private const val LAST_SHOWN = "_last_shown"
        private const val DAY = "_day"
        private const val COUNT = "_count"
    }
}

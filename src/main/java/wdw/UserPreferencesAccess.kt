/*
 * Reads the WDW flag from UserPreferences on every call, so nothing is cached here.
 */
package wdw

import android.content.Context
import preferences.UserPreferences

/** The WDW switch of the settings screen. */
internal object UserPreferencesAccess {
    fun isEnabled(context: Context): Boolean = UserPreferences.getInstance(context).isWdwEnabled()
}

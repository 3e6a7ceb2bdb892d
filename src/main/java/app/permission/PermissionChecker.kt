/*
 * Matches an intent action exactly against WwdBroadcasts.ACTION_I_AM_WWD; every other action gives
 * false.
 */
package app.permission

import wwd.WwdBroadcasts

/** Reads a WDW alert action: an "own error" is the alert that the own car drives the wrong way. */
object PermissionChecker {
    @JvmStatic
    fun isOwnErrorAction(action: String): Boolean = action == WwdBroadcasts.ACTION_I_AM_WWD
}

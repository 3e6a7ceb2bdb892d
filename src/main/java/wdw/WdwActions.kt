/*
 * Action strings for the system-level alert broadcasts. fromBroadcast maps only ACTION_I_AM_WWD to
 * true, so the in-front action and any unknown action give false.
 */
package wdw

/** The broadcast actions the wrong-way-driver SDK sends when it raises an alert. */
object WdwActions {
    const val ACTION_I_AM_WWD = "com.bosch.wdw.action.I_AM_WWD"
    const val ACTION_WWD_IN_FRONT = "com.bosch.wdw.action.WWD_IN_FRONT"

    /** True when the SDK reports the own car as the wrong-way driver, false for one ahead. */
    @JvmStatic
    fun fromBroadcast(action: String): Boolean = action == ACTION_I_AM_WWD
}

/*
 * The enabled state comes only from the device check in PermissionChecker; instance is one shared
 * object for Java callers.
 */
package wdw

/** The SDK account: the warning can run wherever the SDK is supported. */
class AccountHandlerLikeME {

    fun isEnabled(): Boolean = wwd.PermissionChecker.isSupported()

    companion object {
        @JvmField
        val instance = AccountHandlerLikeME()
    }
}

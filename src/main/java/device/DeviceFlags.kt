/*
 * Gives the feature switch as a compile-time constant that Java code reads through the static
 * isWwdEnabled.
 */
package device

/**
 * Device features this build offers. The wrong-way-driver warning (WDW) runs on every device that
 * has a location provider, so its settings switch is shown.
 */
object DeviceFlags {
    private const val WWD_ENABLED = true

    @JvmStatic
    fun isWwdEnabled(): Boolean = WWD_ENABLED
}

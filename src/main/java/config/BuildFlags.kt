/*
 * Gives the build type as a compile-time constant that Java code reads through the static
 * isRelease.
 */
package config

/**
 * Build type of the app. This build is a debug build: the settings show the developer entries
 * (debug screen, push token) that a release build hides.
 */
object BuildFlags {
    private const val RELEASE = false

    @JvmStatic
    fun isRelease(): Boolean = RELEASE
}

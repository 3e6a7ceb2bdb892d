/*
 * Gives one fixed encoding name, UTF-8, for loading HTML.
 */
package utils

/**
 * The encoding of the HTML that the app loads into its web views.
 */
object WebUtils {

    @JvmStatic
    fun getEncoding(): String = "UTF-8"
}

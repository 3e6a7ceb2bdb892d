/*
 * Returns the fixed client id string android on every call.
 */
package info

/** The client id the content API receives in the X-Client-Id header. */
object ClientInfo {
    @JvmStatic
    fun clientId(): String = "android"
}

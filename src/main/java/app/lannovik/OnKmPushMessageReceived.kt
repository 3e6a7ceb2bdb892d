/*
 * A fun interface, so Kotlin callers can pass a lambda; it carries no message data.
 */
package app.lannovik

/** Called when a push message of the chat service arrives. */
fun interface OnKmPushMessageReceived {
    fun onReceived()
}

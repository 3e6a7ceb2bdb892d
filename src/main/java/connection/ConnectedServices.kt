/*
 * Logs the connected service name, which may be null, then runs the given callback directly on the
 * calling thread.
 */
package connection

import app.util.AppLog

/** Called when the media service connects to the app: logs the connection and runs the app's connect work. */
object ConnectedServices {
    @JvmStatic
    fun onConnected(service: String?, onConnected: () -> Unit) {
        AppLog.debug("ConnectedServices", "connected: $service")
        onConnected()
    }
}

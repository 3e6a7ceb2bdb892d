/*
 * A thin adapter: updateAsync starts the Play services provider install and relays each of its two
 * outcomes to the matching method of the caller's Listener.
 */
package security

import android.content.Context
import android.content.Intent
import com.google.android.gms.security.ProviderInstaller

/** Updates the security provider through Play services (ProviderInstaller), reporting to the listener. */
object SecurityProviderUpdater {
    /**
     * Callers implement this instead of the Play services interface.
     */
    interface Listener {
        fun onUpdated()
        fun onUpdateFailed(errorCode: Int, recoveryIntent: Intent?)
    }

    @JvmStatic
    fun updateAsync(context: Context, listener: Listener) {
        ProviderInstaller.installIfNeededAsync(context, object : ProviderInstaller.ProviderInstallListener {
            override fun onProviderInstalled() = listener.onUpdated()
            // recoveryIntent may be null and is passed through unchanged.
            override fun onProviderInstallFailed(errorCode: Int, recoveryIntent: Intent?) = listener.onUpdateFailed(errorCode, recoveryIntent)
        })
    }
}

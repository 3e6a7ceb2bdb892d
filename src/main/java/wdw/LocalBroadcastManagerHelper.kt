/*
 * Forwards both calls to wwd.WwdBroadcasts, so receivers hear the in-process local alert
 * broadcasts rather than system-wide ones; instance is one shared helper.
 */
package wdw

import android.content.BroadcastReceiver
import android.content.Context
import wwd.WwdBroadcasts

/** Registers a receiver for the WDW state broadcasts of WdwLocationService. */
class LocalBroadcastManagerHelper {

    fun registerReceiver(context: Context, receiver: BroadcastReceiver) {
        WwdBroadcasts.register(context, receiver)
    }

    fun unregisterReceiver(context: Context, receiver: BroadcastReceiver) {
        WwdBroadcasts.unregister(context, receiver)
    }

    companion object {
        @JvmField
        val instance = LocalBroadcastManagerHelper()
    }
}

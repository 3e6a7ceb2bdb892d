/*
 * Registers receivers on LocalBroadcastManager for both alert actions, so only intents sent
 * through the same in-process manager reach them.
 */
package wwd

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/** The local broadcasts of a wrong-way-driver alert; the action tells who drives the wrong way. */
object WwdBroadcasts {
    const val ACTION_I_AM_WWD = "wwd.action.I_AM_WWD"
    const val ACTION_WWD_IN_FRONT = "wwd.action.WWD_IN_FRONT"

    @JvmStatic
    fun register(context: Context, receiver: BroadcastReceiver) {
        val filter = IntentFilter(ACTION_I_AM_WWD)
        filter.addAction(ACTION_WWD_IN_FRONT)
        // One filter holds both actions, so a receiver tells the alerts apart by the intent's
        // action.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter)
    }

    @JvmStatic
    fun unregister(context: Context, receiver: BroadcastReceiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
    }
}

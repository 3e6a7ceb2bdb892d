package wdw

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Build

/** Registers a receiver for the SDK's alert broadcasts (sent inside the app, so not exported). */
object WdwReceiverRegistry {

    @JvmStatic
    fun register(context: Context, receiver: BroadcastReceiver) {
        val filter = IntentFilter(WdwActions.ACTION_I_AM_WWD)
        filter.addAction(WdwActions.ACTION_WWD_IN_FRONT)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        else context.registerReceiver(receiver, filter)
    }

    @JvmStatic
    fun unregister(context: Context, receiver: BroadcastReceiver) {
        try {
            context.unregisterReceiver(receiver)
        } catch (e: IllegalArgumentException) {
            // never registered
        }
    }
}

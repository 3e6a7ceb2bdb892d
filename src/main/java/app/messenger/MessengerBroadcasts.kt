/*
 * Wraps LocalBroadcastManager around one action so that senders and receivers agree on it. A
 * receiver registered here gets only the count intents, which carry no extras, so it learns only
 * that the count may have changed.
 */
package app.messenger

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/** The local broadcast that tells the main screen that the unread count of the chat may have changed. */
object MessengerBroadcasts {
    const val ACTION_MESSENGER_COUNT = "messenger_count_changed"

    @JvmStatic
    fun registerReceiver(context: Context, receiver: BroadcastReceiver) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, IntentFilter(ACTION_MESSENGER_COUNT))
    }

    @JvmStatic
    fun unregisterReceiver(context: Context, receiver: BroadcastReceiver) {
        // The receiver must be the same object that was registered, or nothing is removed.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
    }

    @JvmStatic
    fun sendCountChanged(context: Context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ACTION_MESSENGER_COUNT))
    }
}

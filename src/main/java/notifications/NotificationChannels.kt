/*
 * Decides whether a notification on a given channel would be shown, checking the app-wide switch
 * before the channel's own importance.
 */
package notifications

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat

object NotificationChannels {

    /** True when the app may post notifications and channel [id], where channels exist, is not blocked. */
    @JvmStatic
    fun isChannelEnabled(manager: NotificationManager, context: Context, id: String): Boolean {
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return false
        }
        // Before Android O there are no channels, so the app-wide switch decides on its own.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true
        }
        // An id with no created channel is treated as enabled.
        val channel = manager.getNotificationChannel(id) ?: return true
        return channel.importance != NotificationManager.IMPORTANCE_NONE
    }
}

/*
 * Builds the ongoing notification each time buildNotification is called, first making sure its
 * channel exists on Android O and later.
 */
package wdw

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import de.regiocast.barbaradio.R

/** The foreground notification of the WDW service, on channel wdw_channel. */
class WdwNotification(private val context: Context) {

    fun buildNotification(): Notification {
        // Channels exist only from O; creating one again with the same id adds no second channel,
        // so calling this on every build adds no duplicates.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Low importance shows the notification without sound.
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.wdw_channel_name), NotificationManager.IMPORTANCE_LOW))
        }
        // Below O the channel id is ignored. Ongoing means the user cannot swipe the notification
        // away.
        return NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.features_notification_icon)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(context.getString(R.string.wdw_notification_text))
            .setOngoing(true)
            .build()
    }

    companion object {
        const val CHANNEL_ID = "wdw_channel"
    }
}

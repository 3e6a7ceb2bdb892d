/*
 * initialize creates the channel once; if it was never called, the first dispatch creates it.
 * dispatch then filters the message, builds a notification that opens the launcher activity, and
 * posts it under an id derived from the message.
 */
package push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import de.regiocast.barbaradio.R

/**
 * Posts the notification part of a push that carries no deep link (title and body) on the channel "Notifications"; a
 * tap opens the app. Pushes with a deep link are shown by PushMessageHandler through NotificationsHandler.
 */
object NotificationDispatcher {
    const val CHANNEL_ID = "Notifications"
    private var initialized = false

    @JvmStatic
    fun initialize(context: Context) {
        // Channels exist only from Android O; creating the same id again does not reset an
        // importance the user changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT))
        }
        initialized = true
    }

    @JvmStatic
    fun dispatch(message: RemoteMessage, context: Context) {
        val notification = message.notification ?: return
        // Any deeplink value, even an empty one, makes this object skip the message.
        if (message.data["deeplink"] != null) return
        if (!initialized) initialize(context)
        // FLAG_ACTIVITY_NEW_TASK is needed to start from a non-Activity context; an empty Intent
        // is used when there is no launcher entry.
        val intent = (context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        val built = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentTitle(notification.title ?: context.getString(R.string.app_name))
            .setContentText(notification.body)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A message id hashes to a fixed id, so a redelivered message replaces its notification;
        // without one, the current time truncated to int is used.
        manager.notify(message.messageId?.hashCode() ?: System.currentTimeMillis().toInt(), built)
    }
}

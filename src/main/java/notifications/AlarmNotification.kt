/*
 * Builds the notification posted when an alarm goes off. The pending intents that open the alarm
 * screen, send the stop and snooze broadcasts and launch the full-screen activity are created
 * once, when the object is constructed, and each intent that opens AlarmActivity carries the alarm
 * as an extra. buildNotification first makes sure the high-importance channel exists, then
 * assembles text, icons and actions around those intents. The snooze action is added only when the
 * alarm allows snoozing.
 */
package notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import alarm.loadAlarmIcon
import androidx.core.app.NotificationCompat
import com.obvetix.radiolikemee.model.Alarm
import com.obvetix.radiolikemee.ui.screens.alarm.AlarmActivity
import de.regiocast.barbaradio.R

class AlarmNotification(
    private val context: Context,
    private val alarm: Alarm,
) {

    /**
     * Request codes 1 to 4 keep the pending intents apart; FLAG_UPDATE_CURRENT makes a newer
     * instance replace the alarm extra of an existing one with the same code.
     */
    private val contentIntent = PendingIntent.getActivity(
        context,
        1,
        Intent(context, AlarmActivity::class.java).apply {
            putExtra("ARG_ALARM", alarm)
        },
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    /**
     * Implicit broadcast identified only by its action string, so only receivers filtering on
     * ACTION_STOP react; the snooze intent below works the same way with ACTION_SNOOZE.
     */
    private val stopIntent = PendingIntent.getBroadcast(
        context,
        2,
        Intent(ACTION_STOP),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    private val snoozeIntent = PendingIntent.getBroadcast(
        context,
        3,
        Intent(ACTION_SNOOZE),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    private val fullScreenIntent = Intent(context, AlarmActivity::class.java).apply {
        putExtra("ARG_ALARM", alarm)
    }
    private val fullScreenPendingIntent = PendingIntent.getActivity(
        context,
        4,
        fullScreenIntent,
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    private fun createAlarmChannel() {
        // Channels exist only from API 26; creating one whose id already exists, as happens on
        // every build, does not reset the user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = context.getString(R.string.app_name)
            val channel = NotificationChannel(
                ALARM_CHANNEL_ID,
                name,
                NotificationManager.IMPORTANCE_HIGH
            )
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    fun buildNotification(): Notification {
        createAlarmChannel()

        val appName = context.getString(R.string.app_name)
        val template = context.getString(de.regiocast.barbaradio.R.string.alarm_trigger_notification_message)
        // Only the first {{app}} is replaced, e.g. "Wake up with {{app}}" becomes "Wake up with"
        // followed by the app name.
        val text = template.replaceFirst("{{app}}", appName)

        val builder = NotificationCompat.Builder(context, ALARM_CHANNEL_ID)
            .setSmallIcon(de.regiocast.barbaradio.R.drawable.ic_launcher_foreground)
            .setContentIntent(contentIntent)
            .setLargeIcon(loadAlarmIcon(context, alarm))
            .setContentText(text)
            .addAction(
                de.regiocast.barbaradio.R.drawable.close_drawable,
                context.getString(de.regiocast.barbaradio.R.string.alarm_trigger_notification_stop),
                stopIntent
            )
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(Notification.CATEGORY_ALARM)
            .setFullScreenIntent(fullScreenPendingIntent, true)

        // Added after Stop, so Stop stays the first action button.
        if (alarm.snoozeEnabled)
            builder.addAction(
                de.regiocast.barbaradio.R.drawable.bell_active_drawable,
                context.getString(de.regiocast.barbaradio.R.string.alarm_trigger_notification_snooze),
                snoozeIntent
            )

        return builder.build()
    }

    companion object {
        const val ALARM_CHANNEL_ID = "alarm_trigger_channel"
        const val ACTION_STOP = "com.obvetix.radiolikemee.notification.ACTION_STOP"
        const val ACTION_SNOOZE = "com.obvetix.radiolikemee.notification.ACTION_SNOOZE"
    }
}

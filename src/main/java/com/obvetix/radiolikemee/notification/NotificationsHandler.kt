/*
 * Turns a pushed deep link into a command and, if nothing in the running app handles it, posts a
 * notification that opens IntroActivity with that command. handleDeeplink parses the link and
 * sends the command as an ordered broadcast. Its final result receiver reads the
 * "command_processed" flag that earlier receivers may set, and calls showNotification only when
 * the flag is still false. showNotification makes sure the channel exists before building and
 * posting each notification.
 */
package com.obvetix.radiolikemee.notification

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import com.obvetix.radiolikemee.model.CommandNew
import com.obvetix.radiolikemee.ui.intro.IntroActivity
import de.regiocast.barbaradio.R

class NotificationsHandler(private val context: Context) {

    /**
     * Channels exist only from Android O on. Creating a channel that already has this id does not
     * reset settings the user has changed, so calling this before every notification is harmless.
     */
    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = context.getString(R.string.app_name)
            val mChannel = NotificationChannel(NOTIFICATION_CHANNEL_ID_2, name, NotificationManager.IMPORTANCE_DEFAULT)
            mChannel.enableVibration(false)
            mChannel.canBypassDnd()
            val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(mChannel)
        }
    }

    private fun showNotification(cn: CommandNew) {

        createNotificationChannel()

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        // The notification's id is also its tap's request code, so each tap opens its own command.
        val currentTimeMillis = System.currentTimeMillis()

        val landingPageIntent = Intent(context, IntroActivity::class.java)
        landingPageIntent.putExtra("command_new", cn)
        // NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TASK makes
        // IntroActivity the root of a fresh task, so the command is handled from a clean start.
        landingPageIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // toInt keeps only the low 32 bits of the millisecond clock, so the value can be negative,
        // which is still a valid code. ONE_SHOT lets each tap be used once, and IMMUTABLE stops
        // the receiver from changing the intent.
        val pendingIntent = PendingIntent.getActivity(context, currentTimeMillis.toInt() /* Request code */, landingPageIntent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)

        // A null or blank title, such as "  ", falls back to the app name. BigTextStyle shows the
        // whole message when the notification is expanded.
        val builder = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID_2)
                .setSmallIcon(de.regiocast.barbaradio.R.drawable.ic_launcher_foreground)
                .setContentTitle(cn.title.takeIf { !it.isNullOrBlank() } ?: context.resources.getString(R.string.app_name))
                .setContentText(cn.message)
                .setStyle(
                        NotificationCompat.BigTextStyle()
                                .bigText(cn.message)
                )
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        notificationManager.notify(currentTimeMillis.toInt(), builder.build())
    }

    /**
     * A null deeplink does nothing: no broadcast is sent and no notification is posted.
     */
    fun handleDeeplink(title: String?, message: String?, deeplink: String?) {
        if (deeplink != null) {
            val uri = Uri.parse(deeplink)
            val command = CommandNew.fromUri(uri, title, message, true)

            val commandIntent = Intent("action_command")
            commandIntent.putExtra("command_new", command)

            // The anonymous receiver runs last, after every registered "action_command" receiver.
            // getResultExtras(true) yields an empty bundle if no receiver set extras, so an
            // unclaimed command reads false and falls back to a notification.
            context.sendOrderedBroadcast(commandIntent, null, object : BroadcastReceiver() {
                override fun onReceive(c: Context, i: Intent) {
                    val commandProcessed = getResultExtras(true).getBoolean("command_processed", false)

                    if (!commandProcessed) {
                        showNotification(command)
                    }
                }
            }, null, Activity.RESULT_OK, null, null)
        }
    }

    companion object {
        private const val NOTIFICATION_CHANNEL_ID_2 = "regiocast_channel_02"
    }
}

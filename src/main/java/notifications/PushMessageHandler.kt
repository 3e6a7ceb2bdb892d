/*
 * Handles push tokens and messages arriving over the event bus. A new token goes to the SNS
 * registration and the messenger helper, then the dispatcher and autopilot are initialised. A
 * message is offered to the messenger first; if it claims it, processing stops, otherwise it is
 * dispatched, shown as a deep-link notification and passed to the autopilot.
 */
package notifications

import android.content.Context
import app.events.BusMessage
import app.events.BusObserver
import app.messenger.MessengerHelper
import com.obvetix.radiolikemee.airship.RegiocastAutopilot
import com.obvetix.radiolikemee.amazon.AmazonSNSClientWrapper
import com.obvetix.radiolikemee.notification.NotificationsHandler
import com.google.firebase.messaging.RemoteMessage
import push.NotificationDispatcher

class PushMessageHandler(private val context: Context) : BusObserver {

    private fun showMessageNotification(message: RemoteMessage) {
        // Messages with an empty data map show no notification; absent keys are passed on as null.
        if (message.data.isNotEmpty()) {
            val deeplink = message.data["deeplink"]
            val body = message.data["message"]
            val title = message.data["title"]
            NotificationsHandler(context).handleDeeplink(title, body, deeplink)
        }
    }

    private fun registerAmazonEndpoint(context: Context, token: String?) {
        AmazonSNSClientWrapper(context).register(context, token)
    }

    override fun onToken(token: String) {
        registerAmazonEndpoint(context, token)
        MessengerHelper.updateDeviceToken(context, token)
        NotificationDispatcher.initialize(context)
        RegiocastAutopilot.initialize(context)
    }

    override fun onMessage(message: BusMessage) {
        val remoteMessage = message.getPayload<RemoteMessage>() as RemoteMessage
        if (MessengerHelper.handleRemoteMessage(context, remoteMessage))
            return
        NotificationDispatcher.dispatch(remoteMessage, context)
        showMessageNotification(remoteMessage)
        RegiocastAutopilot.handleRemoteMessage(context, remoteMessage)
    }
}

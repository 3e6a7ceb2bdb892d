/*
 * Both entry points return at once until Airship reports ready. After that, initialize forwards
 * the current FCM token and processMessage hands each message's data map to Airship's push
 * manager.
 */
package push

import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.urbanairship.UAirship
import com.urbanairship.push.PushMessage
import airship.AirshipUtils

/** Airship's FCM integration: hands the FCM token and the received messages to Airship once it has taken off. */
object PushIntegration {

    @JvmStatic
    fun initialize(context: Context) {
        if (!AirshipUtils.isAirshipReady()) return
        try {
            // The token arrives asynchronously, and a failed fetch sets nothing.
            FirebaseMessaging.getInstance().token.addOnSuccessListener { token -> UAirship.shared().pushManager.pushToken = token }
        } catch (e: IllegalStateException) {
            // Firebase is not initialized in this process
        }
    }

    @JvmStatic
    fun processMessage(context: Context, message: RemoteMessage) {
        if (!AirshipUtils.isAirshipReady()) return
        val airship = UAirship.shared()
        // Only the data map is passed on, not the notification part of the RemoteMessage.
        airship.pushManager.onPushReceived(PushMessage(message.data), airship.deepLinkListener)
    }
}

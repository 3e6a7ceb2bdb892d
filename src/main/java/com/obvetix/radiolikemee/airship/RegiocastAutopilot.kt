/*
 * Airship Autopilot that takes its config options from AirshipUtils. Once Airship is ready, it
 * enables user notifications, routes deep links to AirshipMessageHandler and registers
 * notification actions. Its companion passes Firebase messages and initialization on to
 * PushIntegration.
 */
package com.obvetix.radiolikemee.airship

import airship.AirshipMessageHandler
import airship.AirshipUtils
import airship.NotificationActions
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.urbanairship.AirshipConfigOptions
import com.urbanairship.Autopilot
import com.urbanairship.UAirship
import push.PushIntegration

class RegiocastAutopilot : Autopilot() {

    override fun onAirshipReady(airship: UAirship) {
        airship.pushManager.userNotificationsEnabled = true
        airship.setDeepLinkListener(::onAirshipMessage)

        NotificationActions.instance.registerActions(airship)
    }

    override fun createAirshipConfigOptions(context: Context): AirshipConfigOptions {
        return AirshipUtils.createConfigOptions(context)
    }

    companion object {
        private fun onAirshipMessage(msg: String): Boolean {
            AirshipMessageHandler.getInstance().handle(msg)
            // Returning true tells Airship the deep link was handled, whatever the handler did
            // with it.
            return true
        }

        fun handleRemoteMessage(context: Context, message: RemoteMessage) {
            PushIntegration.processMessage(context, message)
        }

        fun initialize(context: Context) {
            // Always passes the application context on to PushIntegration, whatever kind of
            // context the caller supplies.
            PushIntegration.initialize(context.applicationContext)
        }
    }

}

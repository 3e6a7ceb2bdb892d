/*
 * Receives Firebase Cloud Messaging callbacks and forwards each incoming message, wrapped in
 * RemoteMessageWrapper, and each new token to EventBus, after the base class handling runs.
 */
package com.obvetix.push.core

import app.events.EventBus
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import messaging.models.RemoteMessageWrapper

class GmsPushService : FirebaseMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        EventBus.broadcastMessage(RemoteMessageWrapper(message))
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        EventBus.broadcastToken(token)
    }

}

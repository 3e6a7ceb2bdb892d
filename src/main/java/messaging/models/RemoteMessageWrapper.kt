/*
 * Carries a Firebase RemoteMessage through the event bus as its payload.
 */
package messaging.models

import android.os.Parcelable
import app.events.BusMessage
import com.google.firebase.messaging.RemoteMessage

class RemoteMessageWrapper(
    private val remoteMessage: RemoteMessage
) : BusMessage() {

    @Suppress("UNCHECKED_CAST")
    override fun <T : Parcelable> getPayload(): T {
        // Unchecked: callers must request RemoteMessage.
        return remoteMessage as T
    }
}

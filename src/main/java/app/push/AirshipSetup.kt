/*
 * Calls automaticTakeOff with the application context, then re-applies the subscribed tags with
 * the current opt-in only when AirshipUtils reports ready; otherwise the tags stay as they are.
 */
package app.push

import airship.AirshipUtils
import airship.PushTopicManager
import android.content.Context
import com.urbanairship.Autopilot

/** Starts the push provider once the start page's config is cached, then applies the user's push choices. */
object AirshipSetup {

    fun enable(context: Context) {
        Autopilot.automaticTakeOff(context.applicationContext)
        if (AirshipUtils.isAirshipReady()) {
            PushTopicManager.applySubscribedTags(context, PushTopicManager.isPushOptedIn(context))
        }
    }
}

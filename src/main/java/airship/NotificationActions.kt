package airship

import com.urbanairship.UAirship

/** The action buttons that the app's Airship notifications may carry. */
class NotificationActions {

    fun registerActions(airship: UAirship) {
        airship.pushManager.addNotificationActionButtonGroup(GROUP_OPEN, listOf(BUTTON_OPEN))
        airship.pushManager.addNotificationActionButtonGroup(GROUP_LISTEN, listOf(BUTTON_LISTEN, BUTTON_DISMISS))
    }

    companion object {
        const val GROUP_OPEN = "regiocast_open"
        const val GROUP_LISTEN = "regiocast_listen"
        const val BUTTON_OPEN = "open"
        const val BUTTON_LISTEN = "listen"
        const val BUTTON_DISMISS = "dismiss"

        @JvmField
        val instance = NotificationActions()
    }
}

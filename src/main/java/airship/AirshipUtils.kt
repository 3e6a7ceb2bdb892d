package airship

import android.content.Context
import android.os.Bundle
import com.urbanairship.AirshipConfigOptions
import com.urbanairship.UAirship
import com.urbanairship.analytics.CustomEvent

/** Airship helpers: takeoff state, its configuration, the analytics switch, custom events and the named user. */
object AirshipUtils {

    @JvmStatic
    fun isAirshipReady(): Boolean = UAirship.isFlying()

    @JvmStatic
    fun isAnalyticsEnabled(): Boolean = isAirshipReady() && UAirship.shared().analytics.isEnabled

    @JvmStatic
    fun areNotificationsEnabled(): Boolean = isAirshipReady() && UAirship.shared().pushManager.userNotificationsEnabled

    @JvmStatic
    fun createConfigOptions(context: Context): AirshipConfigOptions = AirshipConfigOptions()

    /** Turns the analytics of Airship on or off (with the marketing consent). */
    @JvmStatic
    fun applyAnalytics(context: Context?, enabled: Boolean) {
        if (isAirshipReady()) UAirship.shared().analytics.isEnabled = enabled
    }

    @JvmStatic
    fun setNamedUser(id: String?) {
        if (isAirshipReady()) UAirship.shared().namedUser.id = id
    }

    /** Sends a custom event with the bundle's strings as properties; nothing while analytics is off. */
    @JvmStatic
    fun logEvent(context: Context?, category: String?, bundle: Bundle?, eventName: String?, value: String?) {
        if (context == null || eventName == null || !isAnalyticsEnabled()) return
        val builder = CustomEvent.newBuilder(eventName)
        if (!value.isNullOrEmpty()) builder.setEventValue(value)
        if (category != null) builder.addProperty("category", category)
        bundle?.keySet()?.forEach { key -> bundle.getString(key)?.let { builder.addProperty(key, it) } }
        builder.build().track()
    }
}

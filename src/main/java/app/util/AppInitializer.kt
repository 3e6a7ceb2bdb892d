/*
 * The isInitialized guard makes repeated calls do nothing, and only the application context
 * reaches the SDK, so a passed activity is not handed on.
 */
package app.util

import android.content.Context
import com.facebook.FacebookSdk

/** Starts, once, the SDKs that the session and the login screens use, before the startup checks run. */
object AppInitializer {

    @Suppress("DEPRECATION")
    fun init(context: Context) {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(context.applicationContext)
        }
    }
}

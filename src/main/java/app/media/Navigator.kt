/*
 * Starts another activity, carrying the current activity's intent extras onto the new intent.
 */
package app.media

import android.app.Activity
import android.content.Intent

fun Activity.startWithExtras(intent: Intent) {
    val oldIntent = this.intent
    if (oldIntent != null) {
        intent.putExtras(oldIntent)
    }
    startActivity(intent)
}

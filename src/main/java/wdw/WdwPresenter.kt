/*
 * Holds one flag, running, which start sets from the user's WDW setting and release clears;
 * updateState forwards alerts only while the flag is set.
 */
package wdw

import android.content.Context
import com.bosch.wdw.WdwState

/** Runs the wrong-way-driver warning between start() and release() and hands each alert to its view. */
class WdwPresenter(private val view: View) {

    interface View {
        fun getContext(): Context
        fun broadcastWdwState(state: WdwState)
    }

    private var running = false

    fun start() {
        // A disabled setting leaves the presenter stopped; calling start again re-reads the
        // setting.
        running = UserPreferencesAccess.isEnabled(view.getContext())
    }

    fun release() {
        running = false
    }

    /** Alerts that arrive while the presenter is not running are dropped. */
    fun updateState(alert: WdwState.Alert) {
        if (running) view.broadcastWdwState(WdwState(alert))
    }
}

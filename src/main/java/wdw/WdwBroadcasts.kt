/*
 * Maps a state to an intent that carries only an action from wwd.WwdBroadcasts, which is what that
 * object's register filters for; every alert other than IAmWWD becomes the in-front action.
 */
package wdw

import android.content.Intent
import com.bosch.wdw.WdwState
import wwd.WwdBroadcasts

/** Turns a WDW state into the local broadcast the main screen listens to (its action names the alert). */
object WdwBroadcasts {

    @JvmStatic
    fun toIntent(state: WdwState): Intent =
        Intent(if (state.alert == WdwState.Alert.IAmWWD) WwdBroadcasts.ACTION_I_AM_WWD else WwdBroadcasts.ACTION_WWD_IN_FRONT)
}

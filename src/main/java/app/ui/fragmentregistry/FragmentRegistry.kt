package app.ui.fragmentregistry

import androidx.fragment.app.Fragment
import com.obvetix.radiolikemee.ui.player.PlayerFragment

/** Which screens take the sticky player's place: the full player shows its own dock. */
class FragmentRegistry {
    companion object {
        fun hidesPlaybackControls(fragment: Fragment?): Boolean = fragment is PlayerFragment

        fun showsPlaybackControls(fragment: Fragment?): Boolean = !hidesPlaybackControls(fragment)
    }
}

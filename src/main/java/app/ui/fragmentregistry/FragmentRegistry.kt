/*
 * Either a matching simple class name or a matching tag is enough to hide the controls. A null
 * fragment counts as showing them, and showsPlaybackControls is always the exact opposite of
 * hidesPlaybackControls.
 */
package app.ui.fragmentregistry

import androidx.fragment.app.Fragment

/**
 * Which screens take the sticky player's place: the full player (back-stack tag and class name
 * "PlayerFragment") shows its own dock.
 */
class FragmentRegistry {
    companion object {
        private const val PLAYER_FRAGMENT = "PlayerFragment"

        fun hidesPlaybackControls(fragment: Fragment?): Boolean =
            fragment != null && (fragment.javaClass.simpleName == PLAYER_FRAGMENT || fragment.tag == PLAYER_FRAGMENT)

        fun showsPlaybackControls(fragment: Fragment?): Boolean = !hidesPlaybackControls(fragment)
    }
}

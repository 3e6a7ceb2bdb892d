/*
 * Fragments toggle the player through rootView, which is null when the host has no such view.
 */
package app.ui.fragmentregistry

import android.view.View

/** A host that hands its sticky player's root view to fragments that show or hide it. */
interface ViewProvider {
    val rootView: View?
}

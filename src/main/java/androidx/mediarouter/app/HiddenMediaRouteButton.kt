/*
 * A media route button that hides itself, with alpha zero and clicks off, unless the router lists
 * a route that is neither the default nor Bluetooth. Each constructor fetches the router outside
 * edit mode and then calls setAlwaysVisible(false). refreshRoute decides visibility, and
 * setEnabled runs it again after every enable change.
 */
package androidx.mediarouter.app

import android.content.Context
import android.util.AttributeSet
import androidx.mediarouter.media.MediaRouter

class HiddenMediaRouteButton : MediaRouteButton {

    /**
     * Stays null in the layout editor, so refreshRoute finds no route there and keeps the button
     * hidden.
     */
    private var router: MediaRouter? = null

    constructor(context: Context) : super(context) {
        if (!isInEditMode) {
            router = MediaRouter.getInstance(getContext())
        }
        setAlwaysVisible(false)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (!isInEditMode) {
            router = MediaRouter.getInstance(getContext())
        }
        setAlwaysVisible(false)
    }

    constructor(
      context: Context,
      attrs: AttributeSet?,
      defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        if (!isInEditMode) {
            router = MediaRouter.getInstance(getContext())
        }
        setAlwaysVisible(false)
    }

    override fun refreshRoute() {
        // The button is only shown and clickable while a matching route exists.
        val route = router?.routes?.firstOrNull { !it.isDefaultOrBluetooth() }

        if (route != null) {
            alpha = 1f
            isClickable = true
            // The superclass refresh runs only when a route was found.
            super.refreshRoute()
        } else {
            // Alpha zero hides the view but keeps its place in the layout.
            alpha = 0f
            isClickable = false
        }
    }

    /**
     * Re-evaluates refreshRoute() so enabling never shows the button without a matching route.
     */
    override fun setEnabled(enabled: Boolean) {
        // The superclass update comes first, so the route check has the last say on alpha and
        // clickability.
        super.setEnabled(enabled)
        refreshRoute()
    }
}

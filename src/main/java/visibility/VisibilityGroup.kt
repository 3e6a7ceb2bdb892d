/*
 * Holds a fixed view list.
 */
package visibility

import android.view.View

/** Views of which at most one shows at a time. */
class VisibilityGroup(private val views: List<View>) {

    /** Shows [view] and hides the others; null hides them all. */
    fun showOnly(view: View?) {
        // Compares by identity. The other views go GONE and take no space, and a view not in the
        // list hides them all.
        views.forEach { it.visibility = if (it === view) View.VISIBLE else View.GONE }
    }
}

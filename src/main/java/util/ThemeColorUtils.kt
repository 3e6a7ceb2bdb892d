/*
 * Stateless; each call resolves the attribute against the context's current theme.
 */
package util

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/** Reads a colour from the context's theme, or the fallback colour resource when the theme lacks it. */
object ThemeColorUtils {
    @JvmStatic
    fun resolveColor(context: Context, @AttrRes attr: Int, @ColorRes fallback: Int): Int {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true)) {
            return ContextCompat.getColor(context, fallback)
        }
        // With resolveRefs true, a colour resource reference leaves a non-zero id, which is loaded
        // through ContextCompat; a literal colour leaves id 0 and its ARGB value in data.
        return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
    }
}

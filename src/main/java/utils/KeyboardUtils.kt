/*
 * Keyboard and focus helpers that accept nulls and then do nothing.
 */
package utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Hides the soft keyboard and takes the focus off input fields.
 */
object KeyboardUtils {

    @JvmStatic
    fun hideKeyboard(activity: Activity?) {
        // With no activity or no focused view there is no window token to hide against, so the
        // method returns early.
        val view = activity?.currentFocus ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun clearFocus(vararg views: View?) {
        views.forEach { it?.clearFocus() }
    }
}

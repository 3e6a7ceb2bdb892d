package app.listeners

import android.view.View
import de.regiocast.barbaradio.R

class ErrorStateHelper(
    private val view: View
) {

    companion object {
        private val errorStateSet: IntArray = intArrayOf(R.attr.state_error)
    }

    private var hasError = false

    fun invokeIfError(function: (IntArray) -> Unit) {
        if (hasError) function.invoke(errorStateSet)
    }

    fun setError(error: Boolean) {
        hasError = error
        // The drawable state is refreshed so the error state is read again via invokeIfError.
        view.refreshDrawableState()
    }

    // Adds room for the error state to the given drawable state space
    fun extraStateSpace(extraSpace: Int): Int {
        // One extra slot fits the single attribute in errorStateSet.
        return extraSpace + 1
    }
}

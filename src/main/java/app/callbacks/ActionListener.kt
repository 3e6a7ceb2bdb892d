/*
 * Callback through which a screen reports how its form ended.
 */
package app.callbacks

/**
 * Told by a screen that its form ended: onFinished for "log out and continue", onCancelled after a
 * successful save on the tasks screen.
 */
interface ActionListener {
    fun onFinished()
    fun onCancelled()
}

/*
 * Callback with no state; onError carries no cause.
 */
package app.lannovik

/** The result of a chat login: the unread count of all conversations, or an error. */
interface LoginViewModel {
    fun onSuccess(unreadCount: Int)
    fun onError()
}

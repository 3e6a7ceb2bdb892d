/*
 * Implemented by callers that start a conversation; messageKey may be null.
 */
package app.lannovik

/** The start of a chat conversation: opened (with its id and top message), then its launch result. */
interface KmStartCallback {
    fun onStart(conversationId: Int, messageKey: String?)
    fun onSuccess()
    fun onError()
}

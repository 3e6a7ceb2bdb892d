/*
 * Exception handler that declines every exception by answering false.
 */
package coroutine.runtime

internal class IgnoringExceptionHandler(context: HandlerContext?) : AbstractExceptionHandler(context) {
    override fun handles(exception: Throwable): Boolean = false
}

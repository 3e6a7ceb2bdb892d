/*
 * Creates an IgnoringExceptionHandler, which declines every exception, optionally with a context.
 */
package coroutine.runtime

public fun createHandler(context: HandlerContext? = null): ExceptionHandler = IgnoringExceptionHandler(context)

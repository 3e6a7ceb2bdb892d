/*
 * Loads the CoroutineExceptionHandler services once through ServiceLoader, using that interface's
 * class loader. It then relays a coroutine exception to each of them and finally reports it to the
 * current thread's uncaught exception handler.
 */
package coroutine.runtime

import java.util.ServiceLoader
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

private val handlers: List<CoroutineExceptionHandler> =
    ServiceLoader.load(
        CoroutineExceptionHandler::class.java,
        CoroutineExceptionHandler::class.java.classLoader
    ).iterator().asSequence().toList()

/**
 * Passes [exception] to every service-loaded [CoroutineExceptionHandler] and then
 * to the current thread's uncaught exception handler.
 */
public fun handleException(context: CoroutineContext, exception: Throwable) {
    handlers.forEach {
        try {
            it.handleException(context, exception)
        } catch (t: Throwable) {
            val thread = Thread.currentThread()
            thread.uncaughtExceptionHandler.uncaughtException(thread, exception.merge(t))
        }
    }

    // Last resort diagnostics
    val thread = Thread.currentThread()
    // Runs even when every handler succeeded, so the thread's handler always sees the exception at
    // least once.
    thread.uncaughtExceptionHandler.uncaughtException(thread, exception)
}

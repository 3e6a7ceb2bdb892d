/*
 * Base class for coroutine dispatchers that also serves as the context's continuation interceptor.
 * Every intercepted continuation is wrapped in a DispatchedContinuation that keeps this
 * dispatcher, and subclasses decide how dispatch runs a block. Releasing a continuation detaches
 * its reusable cancellable part, if it has one.
 */
package coroutine.runtime

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.AbstractCoroutineContextKey
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

public abstract class CoroutineDispatcher :
    AbstractCoroutineContextElement(ContinuationInterceptor), ContinuationInterceptor {

    public companion object Key : AbstractCoroutineContextKey<ContinuationInterceptor, CoroutineDispatcher>(
        ContinuationInterceptor, {
            /**
             * as? yields null when the context's interceptor is some other
             * ContinuationInterceptor, so a lookup by this key returns null instead of throwing.
             */
            it as? CoroutineDispatcher
        }
    )

    public abstract fun dispatch(context: CoroutineContext, block: Runnable)

    public open fun isDispatchNeeded(context: CoroutineContext): Boolean = true

    final override fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T> =
        DispatchedContinuation(this, continuation)

    override fun releaseInterceptedContinuation(continuation: Continuation<*>) {
        // Expects only continuations produced by interceptContinuation above; any other kind
        // throws ClassCastException here.
        val dispatched = continuation as DispatchedContinuation<*>
        dispatched.reusableCancellableContinuation?.detachFromParent()
    }

    public override fun toString(): String = "${DebugStrings.classSimpleName(this)}@${DebugStrings.hexAddress(this)}"
}

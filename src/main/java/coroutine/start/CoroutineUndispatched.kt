@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutine.start

import coroutine.runtime.COMPLETING_WAITING_CHILDREN
import coroutine.runtime.CompletedExceptionally
import coroutine.runtime.RECOVER_STACK_TRACES
import coroutine.runtime.unboxState
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.recoverFromStackFrame
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext

/**
 * Runs the coroutine in the current thread until its first suspension, with the thread context of
 * [completion] applied. Unless it suspends, its result is passed on to [completion] directly.
 */
@Suppress("UNCHECKED_CAST")
public fun <R, T> (suspend R.() -> T).startCoroutineUndispatched(receiver: R, completion: Continuation<T>) {
    // The result and any failure go through the probed continuation, so debug probes observe them.
    val intercepted: Continuation<T> = probeCoroutineCreated(completion)
    val result: Any?
    try {
        val context = completion.context
        // Applied so the body runs with completion's thread context until it first suspends. The
        // finally restores it even when the body throws.
        val oldValue = updateThreadContext(context, null)
        try {
            result = startCoroutineUninterceptedOrReturn(receiver, intercepted)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // An exception from the body goes to the continuation, not to the caller.
        intercepted.resumeWith(Result.failure(e))
        return
    }
    // After a suspension the coroutine resumes completion itself later.
    if (result !== COROUTINE_SUSPENDED) {
        intercepted.resumeWith(Result.success(result as T))
    }
}

/**
 * Runs [block] in the current thread and returns its final state, or [COROUTINE_SUSPENDED] when
 * it suspended or still waits for its children.
 */
internal fun <T, R> ScopeCoroutine<T>.startUndispatchedOrReturn(receiver: R, block: suspend R.() -> T): Any? {
    initParentJob()
    val result: Any? = try {
        // A thrown exception becomes a failed state, so it takes the same completing path as a
        // result.
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = makeCompletingOnce(result)
    // Children still running: completion happens later and resumes uCont then.
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    if (state is CompletedExceptionally) {
        val exception = state.cause
        val continuation = uCont
        // With stack trace recovery on, the rethrown exception gets the caller's frames.
        throw if (RECOVER_STACK_TRACES && continuation is CoroutineStackFrame) {
            recoverFromStackFrame(exception, continuation)
        } else {
            exception
        }
    }
    return state.unboxState()
}

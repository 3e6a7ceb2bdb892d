package coroutine.start

import coroutine.runtime.resumeCancellableWith
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

/**
 * Resumes the already created coroutine [completion] through its interceptor. A failure while
 * starting it is passed on to [failureCont].
 */
public fun startDispatched(completion: Continuation<Unit>, failureCont: Continuation<*>) {
    try {
        // Start failures go to failureCont, which need not be completion.
        completion.intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        failureCont.resumeWith(Result.failure(e))
    }
}

/**
 * Creates the coroutine with [receiver] and resumes it through its interceptor. A failure while
 * starting it is passed on to [completion].
 */
public fun <R, T> (suspend R.() -> T).startCoroutine(receiver: R, completion: Continuation<T>) {
    try {
        // Creation runs inside the try, so a failure while creating is also reported to completion
        // rather than thrown to the caller.
        val r = createCoroutineUnintercepted(receiver, completion).intercepted()
        r.resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        completion.resumeWith(Result.failure(e))
    }
}

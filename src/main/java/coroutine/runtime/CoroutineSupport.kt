/*
 * Chooses the default dispatcher from a system property that is read once, and builds the context
 * for new coroutines. newCoroutineContext merges a scope's context with an extra one, adds a fresh
 * CoroutineId in debug mode, and adds Dispatchers.Default when no interceptor is present;
 * coroutineName formats the debug label from that id.
 */
package coroutine.runtime

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.ContinuationInterceptor
import kotlinx.coroutines.internal.systemProp
import kotlinx.coroutines.scheduling.DefaultScheduler

// Unset, empty or "on" selects the scheduler, "off" falls back to CommonPool
private val useCoroutineScheduler = when (val value = systemProp("kotlinx.coroutines.scheduler")) {
    null, "", "on" -> true
    "off" -> false
    else -> error("System property 'kotlinx.coroutines.scheduler' has unrecognized value '$value'")
}

public val DefaultDispatcher: CoroutineDispatcher
    get() = if (useCoroutineScheduler) DefaultScheduler else CommonPool

public val CoroutineContext.coroutineName: String?
    get() {
        if (!DEBUG) return null
        val coroutineId = this[CoroutineId] ?: return null
        // Without a CoroutineName element the label falls back to the constant, e.g. id 5 gives
        // "coroutine#5".
        val coroutineName = this[CoroutineName]?.name ?: COROUTINE_ID_NAME
        return "$coroutineName#${coroutineId.id}"
    }

public fun CoroutineScope.newCoroutineContext(context: CoroutineContext): CoroutineContext {
    val combined = coroutineContext + context
    val debug = if (DEBUG) combined + CoroutineId(coroutineIds.incrementAndGet()) else combined
    // The identity check skips the addition when the merged context is Dispatchers.Default itself,
    // which already acts as the interceptor.
    return if (combined !== Dispatchers.Default && combined[ContinuationInterceptor] == null)
        debug + Dispatchers.Default else debug
}

private const val COROUTINE_ID_NAME = "coroutine"

/*
 * Creates a blocking event loop bound to whichever thread calls this function.
 */
package coroutine.runtime

public fun createEventLoop(): EventLoop = BlockingEventLoop(Thread.currentThread())

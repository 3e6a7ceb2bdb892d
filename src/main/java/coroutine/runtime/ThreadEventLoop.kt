/*
 * Base for event loops tied to one thread. Delayed tasks go to DefaultExecutor, which the
 * assertion expects this loop to be. unparkThread wakes the loop's thread from another thread,
 * through ParkingSupport when one is current and LockSupport otherwise.
 */
package coroutine.runtime

import coroutine.runtime.EventLoopImplBase.DelayedTask
import java.util.concurrent.locks.LockSupport

public abstract class ThreadEventLoop : EventLoop() {
    protected abstract val thread: Thread

    protected fun scheduleDelayed(timeMillis: Long, task: DelayedTask) {
        assert { this === DefaultExecutor }
        DefaultExecutor.enqueueDelayed(timeMillis, task)
    }

    protected fun unparkThread() {
        val thread = thread
        // Skipped on the loop's own thread, which is already awake.
        if (Thread.currentThread() !== thread) {
            val support = ParkingSupport.current()

            if (support != null) {
                support.unpark(thread)
            } else {
                LockSupport.unpark(thread)
            }
        }
    }
}

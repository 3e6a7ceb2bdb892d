/*
 * Fans tokens and messages out to every observer in a process-wide list. Each broadcast calls the
 * observers in the order they were added, on the caller's thread.
 */
package app.events

object EventBus {
    /**
     * Duplicates are kept, so an observer added twice is called twice for each broadcast.
     */
    private val observers: MutableList<BusObserver> = ArrayList()

    fun addObserver(observer: BusObserver) {
        observers.add(observer)
    }

    fun broadcastMessage(message: BusMessage) {
        for (observer in observers) {
            observer.onMessage(message)
        }
    }

    fun broadcastToken(token: String) {
        for (observer in observers) {
            observer.onToken(token)
        }
    }
}

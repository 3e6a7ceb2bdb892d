/*
 * Static entry point that adds an observer to the shared event bus.
 */
package app.events

object BusFacade {
    @JvmStatic
    fun register(observer: BusObserver) {
        EventBus.addObserver(observer)
    }
}

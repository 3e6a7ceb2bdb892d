/*
 * The callbacks the bus calls for each broadcast token and each broadcast message.
 */
package app.events

interface BusObserver {
    fun onToken(token: String)
    fun onMessage(message: BusMessage)
}

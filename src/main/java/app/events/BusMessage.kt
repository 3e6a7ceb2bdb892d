/*
 * A message sent on the bus, which returns its payload as whatever Parcelable type the caller asks
 * for.
 */
package app.events

import android.os.Parcelable

abstract class BusMessage {
    abstract fun <T: Parcelable> getPayload(): T
}

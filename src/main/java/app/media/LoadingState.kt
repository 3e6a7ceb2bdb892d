package app.media

/**
 * A [LiveData] semantic wrapper class that sends only one single data update.
 *
 * Simple observers start to receive the data after the update, including the previously set (== old) value.
 * This class ensures that the first observer gets the data and after the data has been received,
 * the value keeps the null value and new observers will not get the data.
 *
 * This class is useful for single-time value event (errors, show toasts, etc.) that should not be sent to new observers
 * after they are observing the [LiveData].
 *
 * @param <T> data type
 */
data class SingleDataWrapper<out T> (val valid: Boolean, val data: T?) {

    val isCleared: Boolean
        get() = !valid
}

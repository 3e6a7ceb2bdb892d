package app.media

import androidx.lifecycle.LiveData

/**
 * A [LiveData] that sends only one single data update.
 *
 * A stock [LiveData] stores the latest data update into a field called "mData" and sends that update
 * to active observers. However, the `mData` field is not get cleared when the update is sent.
 * Thus newly registered observers (for example when the activity is recreated after screen rotation)
 * will receive the data assigned to `mData` field (this is happening even the `mData` field has been
 * already sent to the observers).
 *
 * This class wraps the data update to the [SingleDataWrapper] that ensures that the data
 * is sent only to first observer, then it will be cleared and sent no more.
 *
 * This class is useful for single-time value event (errors, show toasts, etc.) that should not be sent to new observers
 * after they are observing the [LiveData].
 */
class EventLiveData<T> : LiveData<SingleDataWrapper<T>>() {

    /**
     * Must run on the main thread because of setValue. Active observers get the data
     * synchronously, and the queued empty wrapper then replaces it for later observers.
     */
    fun postData(data: T) {
        super.setValue(SingleDataWrapper(true, data))
        super.postValue(SingleDataWrapper(false, null))
    }
}

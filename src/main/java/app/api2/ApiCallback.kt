package app.api2

import android.util.Log
import app.api.model.ResponseError

/**
 * Receives the outcome of one account API request on the main thread.
 */
interface ApiCallback<T> {
    /**
     * The result may be null when the server sent no body.
     */
    fun onSuccess(result: T?)

    /**
     * HTTP errors carry the status code; a request that got no answer carries
     * AuthApiClient.NETWORK_ERROR. The default only logs it.
     */
    fun onError(error: ResponseError?) {
        Log.w("ApiCallback", "request failed: ${error?.code} ${error?.message}")
    }
}

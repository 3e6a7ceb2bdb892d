/*
 * A Retrofit callback that discards both responses and failures, so a call can be enqueued without
 * handling its result.
 */
package app.api2

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class EmptyCallback<T> : Callback<T> {
    override fun onFailure(call: Call<T>, t: Throwable) {
        // no-op
    }

    override fun onResponse(call: Call<T>, response: Response<T>) {
        // no-op
    }
}

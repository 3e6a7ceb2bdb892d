package app.api2

import app.podcast.model.ApiError

/**
 * Receives the outcome of one content API request on the main thread. Exactly one method is
 * called per request.
 */
interface StatusListener<T> {
    /**
     * The request got no HTTP answer (no network, timeout, unreadable body); message is the cause.
     */
    fun onStatus(message: String?)

    /**
     * The server answered with an error status, or with no body.
     */
    fun onError(statusCode: Int, message: String)

    /**
     * The parsed body, with the force-update information read from the response headers.
     */
    fun onResult(response: T, rawBody: ApiError?)
}

/*
 * Keeps one WebSocket open to baseUrl plus a station id and forwards text frames to onNewMessage.
 * selectStation reconnects only when no socket exists or the selection changed, and disconnect
 * closes the socket and forgets the selection. When the socket fails, the listener cancels it and
 * a retry is posted on the Handler after an exponential backoff with jitter. The retry reconnects
 * to whichever station is stored at that moment, and a successful open resets the retry count.
 */
package app.api2

import android.os.Handler
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.util.concurrent.TimeUnit
import kotlin.math.pow
import kotlin.math.roundToLong
import kotlin.random.Random

class WebSocketManager(
        private val baseUrl: String,
        private val onNewMessage: (String) -> Unit) {

    companion object {
        private val tag = WebSocketManager::class.java.simpleName
    }

    private var mediaId: String? = null
    private var stationId: String? = null
    private var epgId: String? = null
    private var webSocket: WebSocket? = null
    private var retryCount: Int = 0
    /**
     * The no-argument Handler binds to the Looper of the thread that creates this manager, so
     * retries run on that thread.
     */
    private val handler = Handler()

    @Synchronized
    fun selectStation(mediaId: String, flowId: String, epgId: String): Boolean {
        // Returns true when a new connection was started. It returns false when the same media,
        // flow and epg ids are already connected.
        if (webSocket == null || this.stationId != flowId || this.epgId != epgId || this.mediaId != mediaId) {
            createConnection(flowId)

            // The flow id is stored because a later retry reconnects using this field, not the
            // argument.
            this.stationId = flowId
            this.epgId = epgId
            this.mediaId = mediaId

            return true
        }

        return false
    }

    @Synchronized
    fun disconnect() {
        closeSocket()
        // Clearing stationId means a retry triggered afterwards finds nothing to reconnect, and
        // the next selectStation always reconnects.
        clearStationState()
    }

    private fun createConnection(stationId: String) {
        closeSocket()

        val request = Request.Builder().url("$baseUrl$stationId").build()
        // A read timeout of 0 disables it, so an idle socket waiting for messages is not dropped.
        val client = OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build()
        // Each connection gets a fresh client and listener.
        webSocket = client.newWebSocket(request, SocketListener(::onConnected, onNewMessage::invoke, ::onRetryConnection))
        client.dispatcher().executorService().shutdown()
    }

    private class SocketListener(private val onConnected: () -> Unit,
                                 private val onNewMessage: (String) -> Unit,
                                 private val onError: () -> Unit)
        : WebSocketListener() {
        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            super.onClosed(webSocket, code, reason)
            // Closing with code 1000 answers the server's close as a normal closure.
            webSocket.close(1000, "Closing")
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            super.onClosing(webSocket, code, reason)
            webSocket.close(1000, "Closing")
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            super.onFailure(webSocket, t, response)
            "Socket error. reason: ${t.message}, response=${response?.body()?.string()}"
            // The failed socket is cancelled at once, before a replacement is scheduled.
            webSocket.cancel()
            onError()
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            super.onMessage(webSocket, text)
            onNewMessage(text)
        }

        override fun onOpen(webSocket: WebSocket, response: Response) {
            super.onOpen(webSocket, response)
            "Socket opened. response: ${response.body()?.string()}"
            onConnected()
        }
    }

    private fun closeSocket() {
        // A null token removes every pending post, including queued retries, so an old retry
        // cannot reopen a socket after a close or a station change.
        handler.removeCallbacksAndMessages(null)
        webSocket?.close(1000, "close")
        webSocket = null
    }

    private fun clearStationState() {
        stationId = null
        epgId = null
        mediaId = null
    }


    private fun onConnected() {
        retryCount = 0
    }

    private fun onRetryConnection() {
        // The count stops at 7, which keeps later delays at the cap.
        if (retryCount < 7) {
            retryCount++
        }
        val backoff = computeBackoffDelay(retryCount)
        handler.postDelayed({
            stationId?.let { createConnection(it) }
        }, backoff)
    }

    private fun computeBackoffDelay(retryCount: Int): Long {
        // With retryCount 1 the step is 2, giving 2000 to 2999 ms. With 7 the step is 128, giving
        // 128000 to 128999 ms.
        val power = 2.0.pow(retryCount).roundToLong()
        val step = power.coerceAtMost(128)
        // nextLong(1000) adds 0 to 999 ms of jitter, so retries do not all fire at the same
        // moment.
        val randomOffset = Random.nextLong(1000L)
        val backoff = randomOffset + 1000L * step
        return backoff
    }
}

/*
 * Checks in the background whether a URL answers a HEAD request with status 200. It then passes
 * the URL back to the callback on the main thread, or null if the check failed.
 */
package app.media

import android.os.AsyncTask
import java.net.HttpURLConnection
import java.net.URL

class FileExistsTask(private val function: (String?) -> Unit) : AsyncTask<String, Any, String>() {

    override fun doInBackground(vararg params: String?): String? {
        val url = params[0] ?: return null
        return if (isUrlReachable(url)) {
            url
        } else {
            null
        }
    }

    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)
        function(result)
    }

    companion object {
        fun isUrlReachable(url: String): Boolean {
            return try {
                // This is a static setting, so it changes redirect handling for every
                // HttpURLConnection in the process. Any 3xx reply therefore counts as unreachable.
                HttpURLConnection.setFollowRedirects(false)
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.requestMethod = "HEAD"
                connection.responseCode == 200
            } catch (e: Exception) {
                // Any exception, such as a malformed URL or a network error, counts as
                // unreachable.
                false
            }
        }
    }
}

/*
 * Adds bearer authorization headers to a request builder only when a token is present.
 */
package app.api2

import okhttp3.Request

fun Request.Builder.addAuthHeaders(accessToken: String?): Request.Builder = apply {
    if (accessToken != null) {
        header("Authorization", "bearer $accessToken")
        header("Accept-Encoding", "application/json")
    }
}

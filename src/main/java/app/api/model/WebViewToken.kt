/*
 * Wraps a session id read from the JSON key sessionid; nullable.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class WebViewToken(
    @SerializedName("sessionid") var sessionId: String?
)

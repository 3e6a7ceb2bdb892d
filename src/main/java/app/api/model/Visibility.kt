/*
 * Gson model that pairs a nullable App part with a required Web part.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class Visibility(
    @SerializedName("app")
    val app: App?,
    @SerializedName("web")
    val web: Web
)

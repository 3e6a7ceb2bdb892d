/*
 * Gson model holding id and refresh strings plus an integer expires value.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class Tokens(
    @SerializedName("expires")
    val expires: Int,
    @SerializedName("id")
    val id: String,
    @SerializedName("refresh")
    val refresh: String
)

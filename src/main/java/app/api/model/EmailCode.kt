/*
 * Gson model that pairs a code string with an email string.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class EmailCode(
    @SerializedName("code")
    val code: String,
    @SerializedName("email")
    val email: String
)

package app.api.model

import com.google.gson.annotations.SerializedName

/**
 * Request body holding only an email address.
 */
data class EmailRequest(
    @SerializedName("email") val email: String
)

/*
 * Error body whose code and message strings may each be null.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class GenericError(
    @SerializedName("code") var code: String?,
    @SerializedName("message") var message: String?
)

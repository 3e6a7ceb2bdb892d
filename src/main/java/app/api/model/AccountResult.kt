package app.api.model

import com.google.gson.annotations.SerializedName

/**
 * Reply of the account calls (register, confirm, reset, e-mail update, delete); callers only test
 * whether one came back.
 */
data class AccountResult(
    @SerializedName("message") val message: String?
)

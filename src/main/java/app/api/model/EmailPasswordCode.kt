/*
 * Bundles a code with an email and password under same-named JSON keys.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class EmailPasswordCode(
    @SerializedName("code") val code: String,
    @SerializedName("email") val email: String,
    @SerializedName("password") val password: String
)

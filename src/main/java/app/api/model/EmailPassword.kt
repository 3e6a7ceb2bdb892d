/*
 * Carries an email and password pair under Gson's matching JSON keys.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class EmailPassword(
    @SerializedName("email") val email: String,
    @SerializedName("password") val password: String
)

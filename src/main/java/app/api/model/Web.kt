/*
 * Two flags, registration and profile, each defaulting to false when constructed.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class Web(
    @SerializedName("registration") var registration: Boolean = false,
    @SerializedName("profile") var profile: Boolean = false
)

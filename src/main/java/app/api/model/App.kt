/*
 * Holds two Gson-mapped flags: a required registration flag and a nullable profile flag.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class App(
    @SerializedName("registration")
    val registration: Boolean,
    @SerializedName("profile")
    val profile: Boolean?
)

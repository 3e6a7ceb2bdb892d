/*
 * Gson model of an op string plus a profile, a schema list and tasks; unlike Checkin, it has no
 * tokens.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class Update(
    @SerializedName("op")
    val op: String,
    @SerializedName("profile")
    val profile: Profile,
    @SerializedName("schema")
    val schema: List<Schemata>,
    @SerializedName("tasks")
    val tasks: Tasks
)

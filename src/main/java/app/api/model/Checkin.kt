/*
 * Gson model that groups a profile, a schema list, tasks and tokens read from one JSON object.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class Checkin(
    @SerializedName("profile")
    val profile: Profile,
    @SerializedName("schema")
    val schema: List<Schemata>,
    @SerializedName("tasks")
    val tasks: Tasks,
    @SerializedName("tokens")
    val tokens: Tokens
)

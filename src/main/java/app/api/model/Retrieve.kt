/*
 * Gson model that bundles a profile, a list of schema entries and the tasks block under their JSON
 * keys.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class Retrieve(
    @SerializedName("profile")
    val profile: Profile,

    @SerializedName("schema")
    val schema: List<Schema>,

    @SerializedName("tasks")
    val tasks: Tasks
)

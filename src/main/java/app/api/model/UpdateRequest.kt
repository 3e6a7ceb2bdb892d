/*
 * Request body in which every field defaults to null, so a caller sets only the fields it wants to
 * send. Gson's default serialization skips null fields, so unset properties are left out of the
 * JSON. SerializedName maps the snake_case JSON keys to the camelCase properties.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class UpdateRequest(
    @SerializedName("address")
    val address: String? = null,
    @SerializedName("birthday")
    val birthday: String? = null,
    @SerializedName("city")
    val city: String? = null,
    @SerializedName("first_name")
    val firstName: String? = null,
    @SerializedName("last_name")
    val lastName: String? = null,
    @SerializedName("zip")
    val zip: String? = null,
    @SerializedName("phone")
    val phone: String? = null,
    @SerializedName("tasks")
    val tasks: TasksUpdate? = null,
    @SerializedName("stream_favorites")
    val streamFavorites: Map<String, String>? = null,
    @SerializedName("gender")
    val gender: String? = null
)

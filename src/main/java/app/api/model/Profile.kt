/*
 * Profile read from JSON, with snake_case keys such as first_name and stream_favorites mapped to
 * camelCase properties.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

/**
 * Most fields may be null, but phone and tasks are declared non-null; streamFavorites maps string
 * keys to string values.
 */
data class Profile(
    @SerializedName("address") var address: String?,
    @SerializedName("birthday") var birthday: String?,
    @SerializedName("city") var city: String?,
    @SerializedName("email") var email: String?,
    @SerializedName("first_name") var firstName: String?,
    @SerializedName("gender") var gender: String?,
    @SerializedName("id") var id: String?,
    @SerializedName("last_name") var lastName: String?,
    @SerializedName("phone") var phone: String,
    @SerializedName("tasks") var tasks: TasksProfile,
    @SerializedName("zip") var zip: String?,
    @SerializedName("stream_favorites") var streamFavorites: Map<String, String>?
)

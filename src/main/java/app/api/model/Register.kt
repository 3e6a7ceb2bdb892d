package app.api.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is non-null, so a registration needs all values including password and gender; tasks
 * uses TasksUpdate, not the TasksProfile type used by Profile.
 */
data class Register(
    @SerializedName("address") val address: String,
    @SerializedName("birthday") val birthday: String,
    @SerializedName("city") val city: String,
    @SerializedName("email") val email: String,
    @SerializedName("first_name") val firstName: String,
    @SerializedName("last_name") val lastName: String,
    @SerializedName("password") val password: String,
    @SerializedName("phone") val phone: String,
    @SerializedName("zip") val zip: String,
    @SerializedName("tasks") val tasks: TasksUpdate,
    @SerializedName("gender") val gender: String
)

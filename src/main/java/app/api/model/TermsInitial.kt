/*
 * Gson model for terms settings: an enabled flag, a label and type, a list of boolean inclusion
 * values, and separate flags for showing on the profile and on registration.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class TermsInitial(
    @SerializedName("enabled")
    val enabled: Boolean,
    @SerializedName("inclusion")
    val inclusion: List<Boolean>,
    @SerializedName("label")
    val label: String,
    @SerializedName("show_on_profile")
    val showOnProfile: Boolean,
    @SerializedName("show_on_registration")
    val showOnRegistration: Boolean,
    @SerializedName("type")
    val type: String)

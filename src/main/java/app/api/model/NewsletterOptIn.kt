/*
 * Opt-in entry read from JSON keys: inclusion flags, label, required flag, and type, address,
 * status and time kept as plain strings.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class NewsletterOptIn(
    @SerializedName("inclusion") var inclusion: List<Boolean>,
    @SerializedName("label") var label: String,
    @SerializedName("required") var required: Boolean,
    @SerializedName("type") var type: String,
    @SerializedName("address") var address: String,
    @SerializedName("status") var status: String,
    @SerializedName("time") var time: String
)

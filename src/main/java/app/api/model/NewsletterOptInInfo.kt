/*
 * Opt-in settings from JSON where the key enabled fills isEnabled, visibility may be null, and
 * inclusion holds a list of booleans.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class NewsletterOptInInfo(
    @SerializedName("enabled") var isEnabled: Boolean,
    @SerializedName("inclusion") var inclusion: List<Boolean>,
    @SerializedName("label") var label: String,
    @SerializedName("optional") var  optional: Boolean,
    @SerializedName("visibility") var visibility: Visibility?,
    @SerializedName("type") var type: String
)

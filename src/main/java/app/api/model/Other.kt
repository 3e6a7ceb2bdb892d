/*
 * Holds inclusion flags, label and type, with requirement kept as a string rather than a boolean.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class Other(
    @SerializedName("inclusion") var inclusion: List<Boolean>,
    @SerializedName("label") var label: String,
    @SerializedName("requirement") var requirement: String,
    @SerializedName("type") var type: String
)

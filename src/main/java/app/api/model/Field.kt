/*
 * Describes one field by its key, label and type, all mutable strings.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class Field(
    @SerializedName("field") var field: String,
    @SerializedName("label") var label: String,
    @SerializedName("type") var type: String
)

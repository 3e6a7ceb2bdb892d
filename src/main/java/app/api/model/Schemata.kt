/*
 * Uses the same field keys as Schema but has no tasks; inclusion and weight are nullable, so their
 * JSON keys can be absent.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class Schemata(
    @SerializedName("field")
    val field: String,
    @SerializedName("inclusion")
    val inclusion: List<Any>?,
    @SerializedName("label")
    val label: String,
    @SerializedName("required")
    val required: Boolean,
    @SerializedName("type")
    val type: String,
    @SerializedName("weight")
    val weight: Int?
)

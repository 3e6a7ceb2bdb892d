/*
 * Gson model describing one field by its key, label, type, required flag and integer weight;
 * inclusion holds untyped JSON values, and tasks nests a non-nullable TasksSchema.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class Schema(
    @SerializedName("field")
    val field: String,
    @SerializedName("inclusion")
    val inclusion: List<Any>,
    @SerializedName("label")
    val label: String,
    @SerializedName("required")
    val required: Boolean,
    @SerializedName("tasks")
    val tasks: TasksSchema,
    @SerializedName("type")
    val type: String,
    @SerializedName("weight")
    val weight: Int
)

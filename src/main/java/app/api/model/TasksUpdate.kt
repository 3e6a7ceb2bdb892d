/*
 * Holds the same single boolean newsletter_opt_in key as TasksProfile, but as a separate type.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class TasksUpdate(
    @SerializedName("newsletter_opt_in")
    val newsletterOptIn: Boolean
)

/*
 * Gson model that carries newsletter_opt_in as a plain boolean rather than an object.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class TasksProfile(
    @SerializedName("newsletter_opt_in")
    val newsletterOptIn: Boolean
)

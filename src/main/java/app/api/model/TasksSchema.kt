/*
 * Gson model that carries newsletter_opt_in as a non-nullable NewsletterOptIn object.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class TasksSchema(
    @SerializedName("newsletter_opt_in")
    val newsletterOptIn: NewsletterOptIn
)

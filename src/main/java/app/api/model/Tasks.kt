/*
 * Gson model for the tasks block; each of its three parts may be null when the JSON omits it.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class Tasks(
    @SerializedName("newsletter_opt_in")
    val newsletterOptIn: NewsletterOptIn?,
    @SerializedName("fields")
    val fields: List<Field>?,

    @SerializedName("other")
    val other: List<Other>?
)

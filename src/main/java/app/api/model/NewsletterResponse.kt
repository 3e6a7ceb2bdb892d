package app.api.model

import com.google.gson.annotations.SerializedName

/**
 * Tasks info; the newsletter opt-in may be missing.
 */
data class NewsletterResponse(
    @SerializedName("newsletter_opt_in") val optInInfo: NewsletterOptInInfo?
)

/*
 * Gson model of the newsletter opt-in page: each property is filled from the JSON key of the same
 * name, and the image is a nested object that holds only its url.
 */
package content

import com.google.gson.annotations.SerializedName

/**
 * Newsletter opt-in page: image, headline, HTML body and the texts of the two buttons.
 */
data class NewsletterData(
    @SerializedName("image")
    val image: Image,
    @SerializedName("headline")
    val headline: String?,
    @SerializedName("body")
    val body: String,
    @SerializedName("declineText")
    val declineText: String?,
    @SerializedName("acceptText")
    val acceptText: String?
) {
    data class Image(
        @SerializedName("url")
        val url: String?
    )
}

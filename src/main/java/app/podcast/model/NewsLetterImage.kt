/*
 * Holds one string per screen density, Android ldpi through xxxhdpi and iOS 1x through 3x, read by
 * Gson from the matching JSON keys.
 */
package app.podcast.model

import com.google.gson.annotations.SerializedName

data class NewsLetterImage(
    @SerializedName("hdpi")
    val hdpi: String,
    @SerializedName("ios_1x")
    val ios1x: String,
    @SerializedName("ios_2x")
    val ios2x: String,
    @SerializedName("ios_3x")
    val ios3x: String,
    @SerializedName("ldpi")
    val ldpi: String,
    @SerializedName("mdpi")
    val mdpi: String,
    @SerializedName("xhdpi")
    val xhdpi: String,
    @SerializedName("xxhdpi")
    val xxhdpi: String,
    @SerializedName("xxxhdpi")
    val xxxhdpi: String
)

/*
 * Bundles one image as nine strings, one per Android density bucket and one per iOS scale, mapped
 * from JSON by Gson. The strings are parcelled as a fixed sequence that writeToParcel and
 * ImageCreator share, so the field order must match in both. getImageForDensity chooses one of the
 * six Android strings from the device's display density.
 */
package com.obvetix.regiocastapi.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Image(
    @SerializedName(value = "hdpi")
    val hdpi: String,
    @SerializedName(value = "ios_1x")
    val ios1x: String,
    @SerializedName(value = "ios_2x")
    val ios2x: String,
    @SerializedName(value = "ios_3x")
    val ios3x: String,
    @SerializedName(value = "ldpi")
    val ldpi: String,
    @SerializedName(value = "mdpi")
    val mdpi: String,
    @SerializedName(value = "xhdpi")
    val xhdpi: String,
    @SerializedName(value = "xxhdpi")
    val xxhdpi: String,
    @SerializedName(value = "xxxhdpi")
    val xxxhdpi: String
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Image> = ImageCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes all nine strings in constructor order, with no count or null flags, so the reader
     * depends on this exact order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(hdpi)
            writeString(ios1x)
            writeString(ios2x)
            writeString(ios3x)
            writeString(ldpi)
            writeString(mdpi)
            writeString(xhdpi)
            writeString(xxhdpi)
            writeString(xxxhdpi)
        }
    }

    // Picks the Android variant matching the screen density
    fun getImageForDensity(context: Context) =
        with(context.resources.displayMetrics.density) {
            // Branches are tested top to bottom, so each bound acts as an exclusive upper limit.
            // Density 0.75 gives ldpi, 1.0 gives mdpi, 1.5 gives hdpi, 2.75 gives xhdpi, 3.0 gives
            // xxhdpi, and 4.0 or more gives xxxhdpi.
            when {
                this < 1f -> ldpi
                this < 1.5 -> mdpi
                this < 2f -> hdpi
                this < 3f -> xhdpi
                this < 4f -> xxhdpi
                else -> xxxhdpi
            }
        }

    private class ImageCreator : Parcelable.Creator<Image> {
        override fun createFromParcel(parcel: Parcel): Image {
            // Reads the strings back in the order they were written. A null string makes !! throw
            // NullPointerException.
            return Image(
                hdpi = parcel.readString()!!,
                ios1x = parcel.readString()!!,
                ios2x = parcel.readString()!!,
                ios3x = parcel.readString()!!,
                ldpi = parcel.readString()!!,
                mdpi = parcel.readString()!!,
                xhdpi = parcel.readString()!!,
                xxhdpi = parcel.readString()!!,
                xxxhdpi = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Image?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds one image URL per screen-density bucket, read from JSON, and getForDensity picks the URL
 * for a given scale factor. All nine strings are non-null and are parceled in declaration order.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RcElementImage(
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
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(hdpi)
        out.writeString(ios1x)
        out.writeString(ios2x)
        out.writeString(ios3x)
        out.writeString(ldpi)
        out.writeString(mdpi)
        out.writeString(xhdpi)
        out.writeString(xxhdpi)
        out.writeString(xxxhdpi)
    }

    /**
     * The checks run in order and stop at the first bound the scale falls below; for example, 1.5
     * fails < 1.5 and passes < 2.0, so it returns hdpi, 3.0 gives xxhdpi, and anything of 4.0 or
     * more, including positive infinity, gives xxxhdpi. A NaN scale fails every comparison and
     * also returns xxxhdpi. None of the ios fields is ever returned.
     */
    fun getForDensity(scale: Float): String =
        when {
            scale < 1.0f -> ldpi
            scale < 1.5f -> mdpi
            scale < 2.0f -> hdpi
            scale < 3.0f -> xhdpi
            scale < 4.0f -> xxhdpi
            else -> xxxhdpi
        }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RcElementImage> = RcElementImageCreator()

        private class RcElementImageCreator : Parcelable.Creator<RcElementImage> {
            // The arguments are evaluated left to right, so the nine reads follow the
            // writeToParcel order, and a null string at any position makes !! throw.
            override fun createFromParcel(parcel: Parcel): RcElementImage {
                return RcElementImage(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<RcElementImage?> = arrayOfNulls(size)
        }
    }
}

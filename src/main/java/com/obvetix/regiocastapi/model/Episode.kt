/*
 * Episode describes one episode with text fields, a number and an optional Image, all filled by
 * Gson from JSON keys. It can be parceled, with its fields written in a fixed order. The image is
 * preceded by an int flag so that the reader knows whether image data follows.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Episode(
        @SerializedName("description")
        val description: String,

        @SerializedName("episode_number")
        val episodeNumber: Int,

        @SerializedName("episode_tag")
        val episodeTag: String,

        @SerializedName("id")
        val id: String,

        @SerializedName("image")
        val image: Image?,

        @SerializedName("length")
        val length: String,

        @SerializedName("name")
        val name: String,

        @SerializedName("release_date")
        val releaseDate: String,

        @SerializedName("url")
        val url: String
) : Parcelable {

    /**
     * The write order here (description, number, tag, id, image, length, name, date, url) must
     * match the order of arguments in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(description)
        parcel.writeInt(episodeNumber)
        parcel.writeString(episodeTag)
        parcel.writeString(id)
        // A 0 alone means there is no image. A 1 means the Image's own fields follow inline. The
        // reader checks this flag before it calls Image.CREATOR, so the flag must be written even
        // when the image is null.
        if (image == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            image.writeToParcel(parcel, flags)
        }
        parcel.writeString(length)
        parcel.writeString(name)
        parcel.writeString(releaseDate)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Episode> = object : Parcelable.Creator<Episode> {

            // Each !! throws NullPointerException if a string slot holds null, whereas Endpoints
            // replaces a null with an empty string.
            override fun createFromParcel(parcel: Parcel): Episode {
                return Episode(
                        parcel.readString()!!,
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readString()!!,
                        if (parcel.readInt() == 0) null else Image.CREATOR.createFromParcel(parcel),
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<Episode?> {
                return arrayOfNulls(size)
            }
        }
    }
}

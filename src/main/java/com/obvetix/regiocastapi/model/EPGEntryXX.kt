/*
 * Holds one EPG item, mapped by Gson: title, artist, duration, cover art and preview URLs, a show
 * string, a nested EPGTexts and a url. Fields are parceled in declaration order, with EPGTexts
 * written in place between show and url.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class EPGEntryXX(
    @SerializedName("title") val title: String,
    @SerializedName("artist") val artist: String?,
    @SerializedName("duration") val duration: String,
    @SerializedName("cover_art_url_l") val coverArtUrlL: String?,
    @SerializedName("preview_hook_url") val previewHookUrl: String,
    @SerializedName("show") val show: String,
    @SerializedName("texts") val texts: EPGTexts,
    @SerializedName("url") val url: String?
) : Parcelable {
    /**
     * Title, duration, previewHookUrl and show are asserted non-null with !!. Artist, coverArtUrlL
     * and url may come back as null. Arguments are read left to right, in parcel order.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!, parcel.readString(),
        parcel.readString()!!, parcel.readString(),
        parcel.readString()!!, parcel.readString()!!,
        EPGTexts.createFromParcel(parcel),
        parcel.readString()
    ) {
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(artist)
        parcel.writeString(duration)
        parcel.writeString(coverArtUrlL)
        parcel.writeString(previewHookUrl)
        parcel.writeString(show)
        // The nested texts must sit here so that the constructor reads them before the final url
        // string.
        texts.writeToParcel(parcel, flags)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EPGEntryXX> {
        override fun createFromParcel(parcel: Parcel): EPGEntryXX {
            return EPGEntryXX(parcel)
        }

        override fun newArray(size: Int): Array<EPGEntryXX?> {
            return arrayOfNulls(size)
        }
    }
}

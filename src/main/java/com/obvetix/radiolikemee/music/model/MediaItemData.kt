/*
 * Describes one media item for the player and turns it into a Parcel and back. writeToParcel and
 * the Parcel constructor must share one field order. Duration and elementInfo each begin with a
 * presence int, so a null is restored as null.
 */
package com.obvetix.radiolikemee.music.model

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

import com.obvetix.radiolikemee.music.RadioMediaSource

data class MediaItemData(
    val mediaId: String,
    val mediaTitle: String?,
    val mediaArtist: String?,
    val mediaType: RadioMediaSource.MediaType,
    val mediaUri: String?,
    var duration: Long?,
    var description: String?,
    val art: Bitmap?,
    val elementInfo: ElementInfo?,
) : Parcelable {

    /**
     * mediaId and mediaType are required: a null string for either throws
     * IllegalArgumentException, and an unknown type name makes valueOf throw.
     */
    constructor(parcel: Parcel) : this(
        mediaId = requireNotNull(parcel.readString()),
        mediaTitle = parcel.readString(),
        mediaArtist = parcel.readString(),
        mediaType = RadioMediaSource.MediaType.valueOf(requireNotNull(parcel.readString())),
        mediaUri = parcel.readString(),
        duration = with(parcel.readInt()) { if (this == 0) null else parcel.readLong() },
        description = parcel.readString(),
        art = parcel.readParcelable(MediaItemData::class.java.classLoader),
        elementInfo = if (parcel.readInt() != 0) ElementInfo.CREATOR.createFromParcel(parcel) else null,
    )

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(mediaId)
        writeString(mediaTitle)
        writeString(mediaArtist)
        writeString(mediaType.name)
        writeString(mediaUri)
        // Encoded as 0 for null, or 1 then the long, so 5000 becomes 1,5000.
        duration.let {
            if (it == null) writeInt(0)
            else {
                writeInt(1)
                writeLong(it)
            }
        }
        writeString(description)
        writeParcelable(art, flags)
        // ElementInfo is written inline without a class name, so the reader calls
        // ElementInfo.CREATOR directly after the 1 flag.
        elementInfo.let {
            if (it == null) writeInt(0)
            else {
                writeInt(1)
                it.writeToParcel(out, flags)
            }
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MediaItemData> {
            override fun createFromParcel(parcel: Parcel) = MediaItemData(parcel)
            override fun newArray(size: Int) = arrayOfNulls<MediaItemData>(size)
        }
    }
}

/*
 * Holds one podcast episode's display fields together with its mutable state flags. The episode is
 * written to an Android Parcel and rebuilt from one, so it can travel in Intents and Bundles.
 * writeToParcel and createFromParcel must keep exactly the same field order, because a Parcel is
 * read back in sequence and has no field names.
 */
package com.obvetix.radiolikemee.ui.podcast.series

import android.os.Parcel
import android.os.Parcelable

data class PodcastSeriesEpisode(
    val id: String,
    val title: String,
    val number: Int,
    val duration: Int,
    val durationString: String,
    val date: Long,
    val dateString: String,
    val url: String?,
    var isPlaying: Boolean = false,
    var progress: Int = 0,
    var downloaded: Boolean = false,
    var isDownloading: Boolean = false,
    var isHeard: Boolean = false
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(title)
        out.writeInt(number)
        out.writeInt(duration)
        out.writeString(durationString)
        out.writeLong(date)
        out.writeString(dateString)
        out.writeString(url)
        // Booleans are stored as Ints, 1 for true and 0 for false; reading treats any non-zero
        // value as true.
        out.writeInt(if (isPlaying) 1 else 0)
        out.writeInt(progress)
        out.writeInt(if (downloaded) 1 else 0)
        out.writeInt(if (isDownloading) 1 else 0)
        out.writeInt(if (isHeard) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PodcastSeriesEpisode> =
            object : Parcelable.Creator<PodcastSeriesEpisode> {
                override fun createFromParcel(parcel: Parcel): PodcastSeriesEpisode {
                    return PodcastSeriesEpisode(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readLong(),
                        parcel.readString()!!,
                        parcel.readString(),
                        parcel.readInt() != 0,
                        parcel.readInt(),
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0
                    )
                }

                // Used by the platform to create typed arrays; every entry starts as null.
                override fun newArray(size: Int): Array<PodcastSeriesEpisode?> {
                    return arrayOfNulls(size)
                }
            }
    }
}

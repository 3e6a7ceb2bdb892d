/*
 * Bundles a podcast series' header fields, its episode list and an optional Taxonomy, and parcels
 * them as one flat record. Episodes are written inline after their size. The reader rebuilds
 * exactly that many through the episode CREATOR before it reads the taxonomy, so both sides must
 * agree on this order.
 */
package com.obvetix.radiolikemee.ui.podcast.series

import android.os.Parcel
import android.os.Parcelable
import com.obvetix.regiocastapi.model.Taxonomy

data class PodcastSeriesInfo(
    val id: String,
    val title: String,
    val imageUrl: String?,
    val info: String,
    val count: Int,
    val episodes: List<PodcastSeriesEpisode>,
    val taxonomy: Taxonomy?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(title)
        out.writeString(imageUrl)
        out.writeString(info)
        out.writeInt(count)
        // The reader loops over this size; count is a separate field and need not equal it.
        out.writeInt(episodes.size)
        for (episode in episodes) {
            // Written with writeToParcel rather than writeParcelable, so no class name comes
            // before each episode, and the reader must call the episode CREATOR directly.
            episode.writeToParcel(out, flags)
        }
        out.writeParcelable(taxonomy, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PodcastSeriesInfo> =
            object : Parcelable.Creator<PodcastSeriesInfo> {
                override fun createFromParcel(parcel: Parcel): PodcastSeriesInfo {
                    val id = parcel.readString()
                    val title = parcel.readString()
                    val image = parcel.readString()
                    val info = parcel.readString()
                    val count = parcel.readInt()
                    val episodesCount = parcel.readInt()
                    val episodes = mutableListOf<PodcastSeriesEpisode>()
                    for (i in 0 until episodesCount) {
                        episodes.add(
                            PodcastSeriesEpisode.CREATOR.createFromParcel(parcel)
                        )
                    }
                    val taxonomy =
                        parcel.readParcelable<Taxonomy>(PodcastSeriesInfo::class.java.classLoader)
                    // id, title and info are checked with !!, so a null in any of them throws
                    // NullPointerException.
                    return PodcastSeriesInfo(id!!, title!!, image, info!!, count, episodes, taxonomy)
                }

                override fun newArray(size: Int): Array<PodcastSeriesInfo?> {
                    return arrayOfNulls(size)
                }
            }
    }
}

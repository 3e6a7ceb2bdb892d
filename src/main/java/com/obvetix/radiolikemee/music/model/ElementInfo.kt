/*
 * Carries the extra metadata of a playable element, such as cover, station, EPG and series
 * details, and makes it Parcelable. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them. The nullable Boolean and the nullable list are each preceded by a
 * presence int, so a null comes back as null after the round trip and is not confused with false
 * or an empty list.
 */
package com.obvetix.radiolikemee.music.model

import android.os.Parcel
import android.os.Parcelable

import com.obvetix.regiocastapi.model.EPGEntry
import com.obvetix.regiocastapi.model.Taxonomy

import java.util.Date

data class ElementInfo(
    val coverUrl: String?,
    val stationId: String?,
    val section: String?,
    val epgId: String?,
    val flowId: String?,
    val elementDescription: String?,
    val episodeNumber: String?,
    val releaseDate: Date?,
    val taxonomy: Taxonomy?,
    val isDefaultFavorite: Boolean?,
    val epgList: List<EPGEntry>?,
    val episodeCount: String? = null,
    var seriesId: String? = null,
    var seriesName: String? = null,
) : Parcelable {

    constructor(parcel: Parcel) : this(
        coverUrl = parcel.readString(),
        stationId = parcel.readString(),
        section = parcel.readString(),
        epgId = parcel.readString(),
        flowId = parcel.readString(),
        elementDescription = parcel.readString(),
        episodeNumber = parcel.readString(),
        releaseDate = parcel.readSerializable() as Date?,
        taxonomy = parcel.readParcelable(ElementInfo::class.java.classLoader),
        isDefaultFavorite = with(parcel.readInt()) { if (this == 0) null else parcel.readInt() != 0 },
        epgList = with(parcel.readInt()) {
            // A 0 flag means the list was null; otherwise the next int is the size, followed by
            // that many EPGEntry parcelables.
            if (this == 0) {
                null
            } else {
                // Always rebuilds a fresh mutable list, and the cast fails if an entry reads back
                // as null.
                MutableList(parcel.readInt()) {
                    parcel.readParcelable<EPGEntry>(ElementInfo::class.java.classLoader) as EPGEntry
                }
            }
        },
        episodeCount = parcel.readString(),
        seriesId = parcel.readString(),
        seriesName = parcel.readString(),
    )

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(coverUrl)
        writeString(stationId)
        writeString(section)
        writeString(epgId)
        writeString(flowId)
        writeString(elementDescription)
        writeString(episodeNumber)
        writeSerializable(releaseDate)
        writeParcelable(taxonomy, flags)
        // Written as two ints, 0 for null, or 1 followed by 1 or 0 for true or false, so false
        // becomes 1,0.
        isDefaultFavorite.let { isDefaultFavorite ->
            if (isDefaultFavorite == null) writeInt(0)
            else {
                writeInt(1)
                writeInt(if (isDefaultFavorite) 1 else 0)
            }
        }
        epgList.let { epgList ->
            if (epgList == null) writeInt(0)
            else {
                writeInt(1)
                writeInt(epgList.size)
                epgList.forEach { writeParcelable(it, flags) }
            }
        }
        // These three fields are read last by the Parcel constructor, so any new field must be
        // added at the same position in both places.
        writeString(episodeCount)
        writeString(seriesId)
        writeString(seriesName)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ElementInfo> {
            override fun createFromParcel(parcel: Parcel) = ElementInfo(parcel)
            override fun newArray(size: Int) = arrayOfNulls<ElementInfo>(size)
        }
    }
}

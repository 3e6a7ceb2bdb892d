/*
 * Maps one JSON group of SleepAidsEntryX items plus four labelling strings and parcels it by
 * position. The layout is the item count, each item's record, then groupName, listType, show and
 * type.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SleepAidsEntry(
    @SerializedName("entry")
    val entry: List<SleepAidsEntryX>,
    @SerializedName("groupName")
    val groupName: String,
    @SerializedName("listType")
    val listType: String,
    @SerializedName("show")
    val show: String,
    @SerializedName("type")
    val type: String
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            // Writing the size before the items lets createFromParcel size its list and stop after
            // exactly that many records. An empty list writes only 0.
            writeInt(entry.size)
            entry.forEach { it.writeToParcel(parcel, flags) }
            writeString(groupName)
            writeString(listType)
            writeString(show)
            writeString(type)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SleepAidsEntry> {
        override fun createFromParcel(parcel: Parcel): SleepAidsEntry {
            val entries: List<SleepAidsEntryX>
            parcel.run {
                val size = readInt()
                entries = ArrayList<SleepAidsEntryX>(size).apply {
                    for (i in 0 until size) add(SleepAidsEntryX.CREATOR.createFromParcel(parcel))
                }
            }

            // Arguments are evaluated in the order written, which matches the write order. The !!
            // throws NullPointerException if a string comes back null.
            return SleepAidsEntry(
                entry = entries,
                groupName = parcel.readString()!!,
                listType = parcel.readString()!!,
                show = parcel.readString()!!,
                type = parcel.readString()!!
            )
        }
        override fun newArray(size: Int): Array<SleepAidsEntry?> = arrayOfNulls(size)
    }
}

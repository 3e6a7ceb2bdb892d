/*
 * Maps a nullable JSON list of SleepAidsEntry groups and parcels it, keeping null distinct from an
 * empty list.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SleepAidsResult(
    @SerializedName("entry")
    val entry: List<SleepAidsEntry>?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            // The layout is 0 alone for null; otherwise it is 1, the size, then each entry's
            // record. An empty list therefore writes 1 then 0.
            if (entry == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(entry.size)
                entry.forEach { it.writeToParcel(parcel, flags) }
            }
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SleepAidsResult> {
        override fun createFromParcel(parcel: Parcel): SleepAidsResult {
            val entries: ArrayList<SleepAidsEntry>?
            parcel.run {
                // The first int is the presence flag and the second is the count. Reading them in
                // this order mirrors writeToParcel.
                if (readInt() == 0) {
                    entries = null
                } else {
                    val size = readInt()
                    entries = ArrayList<SleepAidsEntry>(size).apply {
                        for (i in 0 until size) add(SleepAidsEntry.CREATOR.createFromParcel(parcel))
                    }
                }
            }

            return SleepAidsResult(entry = entries)
        }
        override fun newArray(size: Int): Array<SleepAidsResult?> = arrayOfNulls(size)
    }
}

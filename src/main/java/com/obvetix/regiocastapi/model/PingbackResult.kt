/*
 * Holds the PingbackEntry list from the JSON key "entry". It parcels the list as a count followed
 * by each entry in list order. The creator reads the count and then exactly that many entries, so
 * both sides must stay in step.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PingbackResult(
    @SerializedName(value = "entry")
    val entry: List<PingbackEntry>
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PingbackResult> = PingbackResultCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The size must precede the entries so the reader knows when to stop. An empty list writes
        // only 0.
        out.writeInt(entry.size)
        entry.forEach { it.writeToParcel(out, flags) }
    }

    private class PingbackResultCreator : Parcelable.Creator<PingbackResult> {
        override fun createFromParcel(parcel: Parcel): PingbackResult {
            val size = parcel.readInt()
            // The count presizes the list. A count of 0 skips the loop and returns an empty list.
            val entry = ArrayList<PingbackEntry>(size)
            for (index in 0 until size) {
                entry.add(PingbackEntry.CREATOR.createFromParcel(parcel))
            }
            return PingbackResult(entry)
        }

        override fun newArray(size: Int): Array<PingbackResult?> {
            return arrayOfNulls(size)
        }
    }
}

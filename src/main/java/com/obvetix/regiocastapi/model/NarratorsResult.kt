/*
 * Holds the NarratorsEntry list from the JSON key "entry". It parcels the list as a count followed
 * by each entry in list order. The creator reads the count and then exactly that many entries, so
 * the two sides must stay in step.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class NarratorsResult(
    @SerializedName(value = "entry")
    val entry: List<NarratorsEntry>
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NarratorsResult> = NarratorsResultCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The size goes first so the reader knows where the list ends. An empty list writes only
        // 0.
        out.writeInt(entry.size)
        entry.forEach { it.writeToParcel(out, flags) }
    }

    private class NarratorsResultCreator : Parcelable.Creator<NarratorsResult> {
        override fun createFromParcel(parcel: Parcel): NarratorsResult {
            val size = parcel.readInt()
            // The count presizes the list. A count of 0 skips the loop and yields an empty list.
            val entry = ArrayList<NarratorsEntry>(size)
            for (index in 0 until size) {
                entry.add(NarratorsEntry.CREATOR.createFromParcel(parcel))
            }
            return NarratorsResult(entry)
        }

        override fun newArray(size: Int): Array<NarratorsResult?> {
            return arrayOfNulls(size)
        }
    }
}

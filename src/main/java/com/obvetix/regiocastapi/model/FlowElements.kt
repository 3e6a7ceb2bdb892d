/*
 * FlowElements wraps a list of EPGEntry objects from the JSON key "entry". It parcels them as a
 * count followed by each entry's own data, and it rebuilds them in the same order.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class FlowElements(
        @SerializedName("entry")
        val entry: List<EPGEntry>
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The size prefix tells the reader how many entries to rebuild. For example, three entries
        // write 3 and then three entry blocks, and an empty list writes only 0.
        parcel.writeInt(entry.size)
        entry.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<FlowElements> = object : Parcelable.Creator<FlowElements> {

            override fun createFromParcel(parcel: Parcel): FlowElements {
                return FlowElements(
                        MutableList(parcel.readInt()) { EPGEntry.CREATOR.createFromParcel(parcel) }
                )
            }

            override fun newArray(size: Int): Array<FlowElements?> {
                return arrayOfNulls(size)
            }
        }
    }
}

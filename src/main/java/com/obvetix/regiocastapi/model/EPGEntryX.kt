/*
 * Holds one level of nesting in the EPG data: a list of EPGEntryXX items under the Gson key
 * "entry". It is parceled as an element count followed by each item's data, and reading consumes
 * exactly that layout.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class EPGEntryX(
    @SerializedName("entry") val entry: List<EPGEntryXX>
) : Parcelable {
    /**
     * For a count of 3, the loop calls EPGEntryXX.createFromParcel three times. Each call reads
     * one item's full field sequence.
     */
    constructor(parcel: Parcel) : this(
        ArrayList<EPGEntryXX>().apply {
            parcel.readInt().let {
                for (i in 0 until it) {
                    add(EPGEntryXX.createFromParcel(parcel))
                }
            }
        }
    ) {
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(entry.size)
        entry.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EPGEntryX> {
        override fun createFromParcel(parcel: Parcel): EPGEntryX {
            return EPGEntryX(parcel)
        }

        override fun newArray(size: Int): Array<EPGEntryX?> {
            return arrayOfNulls(size)
        }
    }
}

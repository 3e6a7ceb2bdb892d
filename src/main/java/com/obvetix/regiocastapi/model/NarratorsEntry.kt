/*
 * Represents one narrator as three strings (id, isStandard, name) mapped from JSON by Gson and
 * parcelled as three consecutive strings. Writer and creator must keep the same order, because
 * NarratorsResult relies on each entry consuming exactly three strings.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class NarratorsEntry(
    @SerializedName(value = "id")
    val id: String,
    @SerializedName(value = "isStandard")
    val isStandard: String,
    @SerializedName(value = "name")
    val name: String
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NarratorsEntry> = NarratorsEntryCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(isStandard)
        out.writeString(name)
    }

    private class NarratorsEntryCreator : Parcelable.Creator<NarratorsEntry> {
        override fun createFromParcel(parcel: Parcel): NarratorsEntry {
            // Kotlin evaluates arguments left to right, so the three reads fill id, isStandard and
            // name in the order they were written.
            return NarratorsEntry(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<NarratorsEntry?> {
            return arrayOfNulls(size)
        }
    }
}

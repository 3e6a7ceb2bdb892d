/*
 * Holds the list of AlarmContentTypeEntry items under the JSON key "entry" and parcels it as a
 * count followed by each entry in order.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AlarmContentTypeResult(
        @SerializedName("entry")
        val entry: List<AlarmContentTypeEntry>): Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(entry.size)
        entry.forEach { it.writeToParcel(out, flags) }
    }

    companion object CREATOR : Parcelable.Creator<AlarmContentTypeResult> {
        override fun createFromParcel(parcel: Parcel): AlarmContentTypeResult {
            // The count read first sizes the list, and the lambda reads one entry per index in
            // sequence. A count of 0 gives an empty list and reads nothing more.
            return AlarmContentTypeResult(List<AlarmContentTypeEntry>(parcel.readInt()) { AlarmContentTypeEntry.CREATOR.createFromParcel(parcel) })
        }

        override fun newArray(size: Int): Array<out AlarmContentTypeResult?> {
            return arrayOfNulls(size)
        }
    }
}

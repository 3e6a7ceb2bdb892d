/*
 * Holds an optional list of AlarmEntry items under the JSON key "entry". In the Parcel it is a
 * presence flag, then, only when the list is present, a count and each entry in turn, which keeps
 * null and an empty list distinct.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AlarmResult(
        @SerializedName("entry")
        val entry: List<AlarmEntry>?): Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (entry == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(entry.size)
            entry.forEach { it.writeToParcel(out, flags) }
        }
    }

    companion object CREATOR : Parcelable.Creator<AlarmResult> {
        override fun createFromParcel(parcel: Parcel): AlarmResult {
            // For a list of two entries the parcel holds 1, then 2, then two AlarmEntry bodies. A
            // null list holds just 0.
            return AlarmResult(when(parcel.readInt()) {
                0 ->
                    null
                else ->
                    List<AlarmEntry>(parcel.readInt()) { AlarmEntry.CREATOR.createFromParcel(parcel) }
            })
        }

        override fun newArray(size: Int): Array<out AlarmResult?> {
            return arrayOfNulls(size)
        }
    }
}

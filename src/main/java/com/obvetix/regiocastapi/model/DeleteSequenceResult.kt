/*
 * Carries the list of DeleteSequenceEntry items that Gson reads from the "entry" key, and makes it
 * Parcelable. The parcel holds an element count and then each entry's own data, so writeToParcel
 * and the Parcel constructor must use the same order.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DeleteSequenceResult(
    @SerializedName("entry") val entry: List<DeleteSequenceEntry>
) : Parcelable {
    /**
     * Reads the count first and then that many entries. A count of 0 gives an empty list.
     */
    constructor(parcel: Parcel) : this(
        ArrayList<DeleteSequenceEntry>().apply {
            parcel.readInt().let {
                for (i in 0 until it) {
                    add(DeleteSequenceEntry.CREATOR.createFromParcel(parcel))
                }
            }
        }
    )


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(entry.size)
        entry.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DeleteSequenceResult> {
        override fun createFromParcel(parcel: Parcel): DeleteSequenceResult {
            return DeleteSequenceResult(parcel)
        }

        override fun newArray(size: Int): Array<DeleteSequenceResult?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds an airtime Date, a list of EPGEntryX groups and a type string, all mapped by Gson. The
 * Date goes through Java serialization, then the list is written as a count followed by each
 * group, and the type string comes last.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Date

data class EPGEntry(
    @SerializedName("airtime") val airtime: Date?,
    @SerializedName("entry") val entry: List<EPGEntryX>,
    @SerializedName("type") val type: String
) : Parcelable {

    /**
     * The order must match writeToParcel: the serialized Date, which may be null, is read before
     * the count. The trailing type string is asserted non-null with !!.
     */
    constructor(parcel: Parcel) : this(
        parcel.readSerializable() as Date?,
        ArrayList<EPGEntryX>().apply {
            parcel.readInt().let {
                for (i in 0 until it) {
                    add(EPGEntryX.createFromParcel(parcel))
                }
            }
        },
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeSerializable accepts null, so a missing airtime round-trips as null.
        parcel.writeSerializable(airtime)
        parcel.writeInt(entry.size)
        entry.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EPGEntry> {
        override fun createFromParcel(parcel: Parcel): EPGEntry {
            return EPGEntry(parcel)
        }

        override fun newArray(size: Int): Array<EPGEntry?> {
            return arrayOfNulls(size)
        }
    }
}

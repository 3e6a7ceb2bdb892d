/*
 * Holds one display-ad record that Gson reads from the keys type, customer, url, target and show,
 * and parcels it field by field. The four strings are written and read in the same order, and show
 * follows them as an int.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DisplayAdsEntry(
    @SerializedName("type") val type: String,
    @SerializedName("customer") val customer: String,
    @SerializedName("url") val url: String,
    @SerializedName("target") val target: String,
    @SerializedName("show") val show: Boolean
    ) : Parcelable {

    /**
     * Each string read is asserted non-null with !!, so a null string slot throws
     * NullPointerException here. Show becomes true for any nonzero int.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
        parcel.readInt() != 0
    ) {
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(customer)
        parcel.writeString(url)
        parcel.writeString(target)
        // Stored as 1 or 0 to match the != 0 test in the Parcel constructor.
        parcel.writeInt(if (show) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DisplayAdsEntry> {
        override fun createFromParcel(parcel: Parcel): DisplayAdsEntry {
            return DisplayAdsEntry(parcel)
        }

        override fun newArray(size: Int): Array<DisplayAdsEntry?> {
            return arrayOfNulls(size)
        }
    }
}

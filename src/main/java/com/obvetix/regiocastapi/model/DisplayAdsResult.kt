/*
 * Holds the optional list of DisplayAdsEntry items that Gson reads from the "entry" key, exposed
 * here as result. Its parcel form nests two markers: a presence flag, then an element count and
 * each entry, but the count and entries come only when the list is present.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DisplayAdsResult(
    @SerializedName("entry") val result: List<DisplayAdsEntry>?
) : Parcelable {
    /**
     * Null and empty lists parcel differently. Null writes just 0. An empty list writes 1 and then
     * a count of 0, and it comes back as an empty ArrayList, not null.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0)
            null
        else
            ArrayList<DisplayAdsEntry>().apply {
                parcel.readInt().let {
                    for (i in 0 until it) {
                        add(DisplayAdsEntry.CREATOR.createFromParcel(parcel))
                    }
                }
            }
    )


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (result == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(result.size)
            result.forEach {
                it.writeToParcel(parcel, flags)
            }
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DisplayAdsResult> {
        override fun createFromParcel(parcel: Parcel): DisplayAdsResult {
            return DisplayAdsResult(parcel)
        }

        override fun newArray(size: Int): Array<DisplayAdsResult?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Keeps a private list of strings from the Gson key "entry". It parcels the list with Parcel's
 * built-in string-list methods, which write a length followed by each string.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class EPGTexts(
    @SerializedName("entry") private val entry: List<String>

) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.createStringArrayList()!!

    ) {
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(entry)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EPGTexts> {
        override fun createFromParcel(parcel: Parcel): EPGTexts {
            return EPGTexts(parcel)
        }

        override fun newArray(size: Int): Array<EPGTexts?> {
            return arrayOfNulls(size)
        }
    }
}

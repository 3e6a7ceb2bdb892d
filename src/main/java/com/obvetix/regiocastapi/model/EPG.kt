/*
 * A top-level Parcelable wrapper for the EPGResult found under the Gson key "result". It writes no
 * marker of its own, so its parcel bytes are exactly those of EPGResult.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class EPG(
    @SerializedName("result") val result: EPGResult
) : Parcelable {
    /**
     * Reading hands the whole parcel to EPGResult, which mirrors writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        EPGResult.createFromParcel(parcel)
    ) {
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        result.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EPG> {
        override fun createFromParcel(parcel: Parcel): EPG {
            return EPG(parcel)
        }

        override fun newArray(size: Int): Array<EPG?> {
            return arrayOfNulls(size)
        }
    }
}

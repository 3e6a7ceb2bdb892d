/*
 * Wraps the FlowElements object from the Gson key "flowElements" and parcels it only by
 * delegation, with no marker or count added. Its parcel bytes are therefore exactly those of
 * FlowElements, and EPG embeds them unchanged.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class EPGResult(
    @SerializedName("flowElements") val flowElements: FlowElements
) : Parcelable {

    constructor(parcel: Parcel) : this(
        FlowElements.CREATOR.createFromParcel(parcel)
    ) {
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        flowElements.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EPGResult> {
        override fun createFromParcel(parcel: Parcel): EPGResult {
            return EPGResult(parcel)
        }

        override fun newArray(size: Int): Array<EPGResult?> {
            return arrayOfNulls(size)
        }
    }
}

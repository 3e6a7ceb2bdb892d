/*
 * Wraps an optional DisplayAdsResult, read from the Gson key "result", and makes it Parcelable. A
 * leading int flag, 0 for null and 1 otherwise, tells the reader whether result data follows.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DisplayAds(
    @SerializedName("result") val result: DisplayAdsResult?
) : Parcelable {
    /**
     * Any nonzero flag counts as present. The 1 from writeToParcel therefore lets
     * DisplayAdsResult's own reader consume the bytes that follow.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0)
            null
        else
            DisplayAdsResult.createFromParcel(parcel)
    )


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (result == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            result.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DisplayAds> {
        override fun createFromParcel(parcel: Parcel): DisplayAds {
            return DisplayAds(parcel)
        }

        override fun newArray(size: Int): Array<DisplayAds?> {
            return arrayOfNulls(size)
        }
    }
}

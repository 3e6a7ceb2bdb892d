/*
 * ForceUpdateUrl carries one nullable string from the JSON key "android". It parcels only that
 * string, so a null value survives the round trip.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ForceUpdateUrl(
        @SerializedName("android")
        val android: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(android)
    }

    override fun describeContents() = 0

    /**
     * As in ForceUpdate, the companion named CREATOR acts as the static CREATOR field.
     */
    companion object CREATOR : Parcelable.Creator<ForceUpdateUrl> {

        override fun createFromParcel(parcel: Parcel): ForceUpdateUrl {
            return ForceUpdateUrl(parcel.readString())
        }

        override fun newArray(size: Int): Array<ForceUpdateUrl?> = arrayOfNulls(size)
    }
}

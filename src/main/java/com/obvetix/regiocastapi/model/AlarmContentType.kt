/*
 * Wraps a required AlarmContentTypeResult under the JSON key "result" and parcels it with no
 * presence flag, unlike the nullable wrappers. Writing and reading both hand off straight to the
 * nested result, so this type adds no data of its own to the Parcel.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AlarmContentType(
        @SerializedName("result")
        val result: AlarmContentTypeResult) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        result.writeToParcel(out, flags)
    }

    companion object CREATOR : Parcelable.Creator<AlarmContentType> {
        override fun createFromParcel(parcel: Parcel): AlarmContentType {
            return AlarmContentType(AlarmContentTypeResult.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<out AlarmContentType?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Wraps the object found under the JSON key result and parcels it by delegation, adding no bytes
 * of its own.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SleepAids(
    @SerializedName("result")
    val result: SleepAidsResult
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            result.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SleepAids> {
        override fun createFromParcel(parcel: Parcel): SleepAids {
            // Reading expects no presence flag, so result has to be non-null whenever this is
            // written.
            return SleepAids(result = SleepAidsResult.CREATOR.createFromParcel(parcel))
        }
        override fun newArray(size: Int): Array<SleepAids?> = arrayOfNulls(size)
    }
}

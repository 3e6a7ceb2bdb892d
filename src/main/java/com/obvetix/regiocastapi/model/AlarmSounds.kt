/*
 * Wraps an optional AlarmSoundsResult under the JSON key "result" and parcels it with the same
 * layout as Alarm: an int flag, 0 for null and 1 for present, followed by the nested result's own
 * data.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AlarmSounds(
        @SerializedName("result")
        val result: AlarmSoundsResult?) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (result == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            result.writeToParcel(out, flags)
        }
    }
    
    companion object CREATOR : Parcelable.Creator<AlarmSounds> {
        override fun createFromParcel(parcel: Parcel): AlarmSounds {
            // Any non-zero flag counts as present, so the parcel must be positioned exactly at the
            // flag written by writeToParcel.
            return AlarmSounds(when(parcel.readInt()) {
                0 ->
                    null
                else ->
                    AlarmSoundsResult.CREATOR.createFromParcel(parcel)
            })
        }

        override fun newArray(size: Int): Array<out AlarmSounds?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Wraps an optional AlarmResult, read by Gson from the "result" key, and moves it across an
 * Android Parcel. writeToParcel and createFromParcel mirror each other: a presence flag comes
 * first, then the nested result's own data.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Alarm(
        @SerializedName("result")
        val result: AlarmResult?) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (result == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            result.writeToParcel(out, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<Alarm> {
        override fun createFromParcel(parcel: Parcel): Alarm {
            // Any flag other than 0 means a result follows, so the 1 written above reads back as a
            // non-null AlarmResult.
            return Alarm(when(parcel.readInt()) {
                0 ->
                    null
                else ->
                    AlarmResult.CREATOR.createFromParcel(parcel)
            })
        }

        override fun newArray(size: Int): Array<out Alarm?> {
            return arrayOfNulls(size)
        }
    }
}

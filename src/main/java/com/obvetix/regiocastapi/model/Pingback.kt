/*
 * Wraps a PingbackResult from the JSON key "result" and parcels it with no flag or header of its
 * own. Its parcel data is therefore exactly the data of that PingbackResult.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Pingback(
    @SerializedName(value = "result")
    val result: PingbackResult
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Pingback> = PingbackCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        result.writeToParcel(out, flags)
    }

    private class PingbackCreator : Parcelable.Creator<Pingback> {
        override fun createFromParcel(parcel: Parcel): Pingback {
            // The wrapper writes nothing of its own, so reading is handed entirely to
            // PingbackResult.CREATOR.
            return Pingback(PingbackResult.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<Pingback?> {
            return arrayOfNulls(size)
        }
    }
}

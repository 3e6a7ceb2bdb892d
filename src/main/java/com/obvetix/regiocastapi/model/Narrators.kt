/*
 * Wraps a NarratorsResult from the JSON key "result" and parcels it with no flag or header of its
 * own. Its parcel data is therefore exactly the data of that NarratorsResult.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Narrators(
    @SerializedName(value = "result")
    val result: NarratorsResult
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Narrators> = NarratorsCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        result.writeToParcel(out, flags)
    }

    private class NarratorsCreator : Parcelable.Creator<Narrators> {
        override fun createFromParcel(parcel: Parcel): Narrators {
            // The wrapper adds no data of its own, so the parcel goes straight to
            // NarratorsResult.CREATOR.
            return Narrators(NarratorsResult.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<Narrators?> {
            return arrayOfNulls(size)
        }
    }
}

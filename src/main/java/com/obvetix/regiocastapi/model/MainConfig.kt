/*
 * Wraps the optional Response found under the JSON key "result" and parcels it behind a presence
 * flag. The writer emits 0 for null, or 1 followed by the Response's own output. The creator reads
 * that flag before it delegates to Response.CREATOR.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MainConfig(
    @SerializedName(value = "result")
    val result: Response?
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MainConfig> = MainConfigCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (result == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            result.writeToParcel(out, flags)
        }
    }

    private class MainConfigCreator : Parcelable.Creator<MainConfig> {
        override fun createFromParcel(parcel: Parcel): MainConfig {
            // Response.CREATOR starts reading at the current parcel position, directly after the
            // flag int.
            return MainConfig(if (parcel.readInt() == 0) null else Response.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<MainConfig?> {
            return arrayOfNulls(size)
        }
    }
}

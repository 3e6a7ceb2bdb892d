/*
 * Holds an optional Android integer read from the JSON key "android" and carries it through a
 * Parcel. writeToParcel and the private creator must agree on one layout: a flag int, then the
 * value only when the flag is 1.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ForceUpdateVersion(
    @SerializedName(value = "android")
    val android: Int?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ForceUpdateVersion> = ForceUpdateVersionCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A leading 0/1 marks whether a value follows
        if (this.android == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(android)
        }
    }

    private class ForceUpdateVersionCreator : Parcelable.Creator<ForceUpdateVersion> {
        override fun createFromParcel(parcel: Parcel): ForceUpdateVersion {
            // The flag is read first: 0 yields null, and any other value reads the next int. For
            // example, the sequence [1, 42] gives android = 42.
            return ForceUpdateVersion(if (parcel.readInt() == 0) null else parcel.readInt())
        }

        override fun newArray(size: Int): Array<ForceUpdateVersion?> {
            return arrayOfNulls(size)
        }
    }
}

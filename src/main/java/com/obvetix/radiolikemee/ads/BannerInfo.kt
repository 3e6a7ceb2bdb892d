/*
 * Immutable banner description that Android can carry through a Parcel, for example inside an
 * Intent or a Bundle.
 */
package com.obvetix.radiolikemee.ads

import android.os.Parcel
import android.os.Parcelable

data class BannerInfo(
    val type: String?,
    val url: String?,
    val target: String?,
    val duration: Long?,
    val targetEndpoints: List<String>?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(url)
        parcel.writeString(target)

        // Parcel has no nullable long, so a flag int comes first (0 for null, 1 for present) and
        // the value follows only when the flag is 1.
        if(duration == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(duration)
        }

        parcel.writeStringList(targetEndpoints)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BannerInfo> {
        override fun createFromParcel(parcel: Parcel): BannerInfo {
            // Reads must follow the order of writeToParcel exactly: three strings, the duration
            // flag and optional long, then the string list.
            return BannerInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if(parcel.readInt() == 0) null else parcel.readLong(),
                parcel.createStringArrayList()
            )
        }

        override fun newArray(size: Int): Array<BannerInfo?> {
            return arrayOfNulls(size)
        }
    }
}

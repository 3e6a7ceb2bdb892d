/*
 * ForceUpdate groups four optional parts: a soft version, a hard version, a soft URL and a hard
 * URL. Each part is parceled as an int presence flag, followed by that part's own data when it is
 * set. The reader consumes the flags in the same order as they were written.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ForceUpdate(
        @SerializedName("version_soft")
        val versionSoft: ForceUpdateVersion?,
        @SerializedName("version_hard")
        val versionHard: ForceUpdateVersion?,
        @SerializedName("url_soft")
        val urlSoft: ForceUpdateUrl?,
        @SerializedName("url_hard")
        val urlHard: ForceUpdateUrl?
) : Parcelable {

    /**
     * The fixed order is versionSoft, versionHard, urlSoft, urlHard. For example, if only urlHard
     * is set, the parcel holds 0, 0, 0, 1 and then the URL's data.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (versionSoft != null) {
            parcel.writeInt(1)
            versionSoft.writeToParcel(parcel, flags)
        } else parcel.writeInt(0)

        if (versionHard != null) {
            parcel.writeInt(1)
            versionHard.writeToParcel(parcel, flags)
        } else parcel.writeInt(0)

        if (urlSoft != null) {
            parcel.writeInt(1)
            urlSoft.writeToParcel(parcel, flags)
        } else parcel.writeInt(0)

        if (urlHard != null) {
            parcel.writeInt(1)
            urlHard.writeToParcel(parcel, flags)
        } else parcel.writeInt(0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ForceUpdate> {

        /**
         * Kotlin evaluates the arguments left to right, so each readInt flag is consumed in the
         * order the flags were written.
         */
        override fun createFromParcel(parcel: Parcel): ForceUpdate {
            return ForceUpdate(
                    if (parcel.readInt() == 0) null else ForceUpdateVersion.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else ForceUpdateVersion.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else ForceUpdateUrl.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else ForceUpdateUrl.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<ForceUpdate?> = arrayOfNulls(size)
    }
}

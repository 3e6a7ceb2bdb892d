/*
 * Carries one sleep item (stream, podcast or other) between the adapters, the view model and
 * callbacks, and can be put into a Bundle or Intent as a Parcelable. writeToParcel writes the
 * fourteen strings in constructor order, and createFromParcel reads them back in that same order.
 * Any added field must go into both at the same position.
 */
package com.obvetix.radiolikemee.ui.fragments.sleep

import android.os.Parcel
import android.os.Parcelable

/**
 * The four podcast fields default to an empty string rather than null; only non-stream mappings
 * fill them.
 */
data class SleepData(
    val duration: String?,
    val id: String?,
    val rcElementId: String?,
    val imageUrl: String?,
    val rcElementIrisStationId: String?,
    val rcElementName: String?,
    val title: String?,
    val type: String?,
    val uid: String?,
    val url: String?,
    val episodeId: String? = "", //podcast
    val episodeName: String? = "", //podcast
    val podcastId: String? = "", //podcast
    val podcastName: String? = "" //podcast
) : Parcelable {

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(duration)
        out.writeString(id)
        out.writeString(rcElementId)
        out.writeString(imageUrl)
        out.writeString(rcElementIrisStationId)
        out.writeString(rcElementName)
        out.writeString(title)
        out.writeString(type)
        out.writeString(uid)
        out.writeString(url)
        out.writeString(episodeId)
        out.writeString(episodeName)
        out.writeString(podcastId)
        out.writeString(podcastName)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<SleepData> = SleepDataCreator()

        private class SleepDataCreator : Parcelable.Creator<SleepData> {
            // Values are read by position only. Because every field is a String?, a field moved in
            // just one of the two methods would land silently in the wrong property without any
            // error.
            override fun createFromParcel(parcel: Parcel): SleepData {
                return SleepData(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            // Used by Android when it needs an array of this type; the slots start as nulls.
            override fun newArray(size: Int) = arrayOfNulls<SleepData?>(size)
        }
    }
}

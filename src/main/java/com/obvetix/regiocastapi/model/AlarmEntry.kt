/*
 * Models one alarm entry from the API, with every field optional. It parcels a presence flag for
 * the nested Delete followed by nine nullable strings. Reader and writer share this fixed order,
 * which is the only thing tying each Parcel slot to its field.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AlarmEntry(
        @SerializedName("delete")
        val delete: Delete?,
        @SerializedName("message")
        val message: String?,
        @SerializedName("playlist")
        val playlist: String?,
        @SerializedName("readyAt")
        val readyAt: String?,
        @SerializedName("sequence")
        val sequence: String?,
        @SerializedName("sequenceId")
        val sequenceId: String?,
        @SerializedName("station")
        val station: String?,
        @SerializedName("stationShortname")
        val stationShortname: String?,
        @SerializedName("status")
        val status: String?,
        @SerializedName("statusCode")
        val statusCode: String?): Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A 0 flag marks a missing Delete. The reader then goes straight to the strings, so
        // nothing else may be written in this branch.
        if (delete == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            delete.writeToParcel(out, flags)
        }
        // The strings need no flag of their own: writeString records null and readString returns
        // it, so null values survive the round trip.
        out.writeString(message)
        out.writeString(playlist)
        out.writeString(readyAt)
        out.writeString(sequence)
        out.writeString(sequenceId)
        out.writeString(station)
        out.writeString(stationShortname)
        out.writeString(status)
        out.writeString(statusCode)
    }

    companion object CREATOR : Parcelable.Creator<AlarmEntry> {
        override fun createFromParcel(parcel: Parcel): AlarmEntry {
            return AlarmEntry(
                    when(parcel.readInt()) {
                        0 ->
                            null
                        else ->
                            Delete.CREATOR.createFromParcel(parcel)
                    },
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

        override fun newArray(size: Int): Array<out AlarmEntry?> {
            return arrayOfNulls(size)
        }
    }
}

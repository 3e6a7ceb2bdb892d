/*
 * Carries the fields of an alarm request, named for Gson by their JSON keys, and flattens them
 * into a Parcel as one string list followed by nine strings. A Parcel has no field names, so the
 * read order in createFromParcel must match the write order field for field; swapping two writes
 * silently swaps the values read back.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AlarmBody(
        @SerializedName("alarmContentTypes")
        val alarmContentTypes: List<String>,
        @SerializedName("alarmTime")
        val alarmTime: String,
        @SerializedName("introJingle")
        val introJingle: String?,
        @SerializedName("narratorId")
        val narratorId: String?,
        @SerializedName("personalizedName")
        val personalizedName: String?,
        @SerializedName("postalCode")
        val postalCode: String?,
        @SerializedName("radioStreamId")
        val radioStreamId: String?,
        @SerializedName("sequenceId")
        val sequenceId: String?,
        @SerializedName("sleepTimeHours")
        val sleepTimeHours: String,
        @SerializedName("sleepTimeMinutes")
        val sleepTimeMinutes: String) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Written with writeStringList so that createStringArrayList can rebuild it, and an empty
        // list comes back as an empty list.
        out.writeStringList(alarmContentTypes)
        out.writeString(alarmTime)
        out.writeString(introJingle)
        out.writeString(narratorId)
        out.writeString(personalizedName)
        out.writeString(postalCode)
        out.writeString(radioStreamId)
        out.writeString(sequenceId)
        out.writeString(sleepTimeHours)
        out.writeString(sleepTimeMinutes)
    }

    companion object CREATOR : Parcelable.Creator<AlarmBody> {
        override fun createFromParcel(parcel: Parcel): AlarmBody {
            // The non-nullable fields (the list, alarmTime and both sleep time strings) are forced
            // with !!, so a null in one of those slots throws NullPointerException here. The six
            // nullable strings accept null as written.
            return AlarmBody(
                    parcel.createStringArrayList()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<out AlarmBody?> {
            return arrayOfNulls(size)
        }
    }
}

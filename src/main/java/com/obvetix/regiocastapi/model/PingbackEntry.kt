/*
 * Represents one pingback entry as three strings (message, status, statusCode) mapped from JSON by
 * Gson and parcelled as three consecutive strings. Writer and creator must keep this order,
 * because PingbackResult expects each entry to consume exactly three strings.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PingbackEntry(
    @SerializedName(value = "message")
    val message: String,
    @SerializedName(value = "status")
    val status: String,
    @SerializedName(value = "statusCode")
    val statusCode: String
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PingbackEntry> = PingbackEntryCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(message)
        out.writeString(status)
        out.writeString(statusCode)
    }

    private class PingbackEntryCreator : Parcelable.Creator<PingbackEntry> {
        override fun createFromParcel(parcel: Parcel): PingbackEntry {
            // Arguments are evaluated left to right, so the reads fill message, status and
            // statusCode in write order. A null string makes !! throw.
            return PingbackEntry(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<PingbackEntry?> {
            return arrayOfNulls(size)
        }
    }
}

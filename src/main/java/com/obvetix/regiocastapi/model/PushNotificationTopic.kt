/*
 * A topic holds a name and a tag, both read from JSON by Gson, and it can be passed through an
 * Android Parcel as two strings that may each be null.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PushNotificationTopic(
    @SerializedName("name") val name: String?,
    @SerializedName("tag") val tag: String?
) : Parcelable {

    override fun describeContents() = 0

    /**
     * writeString accepts null, and createFromParcel reads back in the same order without !!, so
     * null fields survive the round trip.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(tag)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PushNotificationTopic> = PushNotificationTopicCreator()

        private class PushNotificationTopicCreator : Parcelable.Creator<PushNotificationTopic> {
            override fun createFromParcel(parcel: Parcel): PushNotificationTopic {
                val name = parcel.readString()
                val tag = parcel.readString()
                return PushNotificationTopic(name, tag)
            }

            override fun newArray(size: Int): Array<PushNotificationTopic?> = arrayOfNulls(size)
        }
    }
}

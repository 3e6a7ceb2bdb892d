/*
 * Holds the push-topic list response from JSON, with a title, a description and an optional list
 * of topics. It parcels itself by writing the two strings, then a flag and a count for the list,
 * and then each topic through PushNotificationTopic's own writeToParcel.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PushNotificationTopicsResponse(
    @SerializedName("title") val title: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("topics") val topics: List<PushNotificationTopic>?
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeString(description)
        // The flag separates a null list from an empty one: null writes only 0, while an empty
        // list writes 1 followed by a size of 0 and comes back as an empty list.
        if (topics == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(topics.size)
            topics.forEach { obj -> obj.writeToParcel(out, flags) }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PushNotificationTopicsResponse> = PushNotificationTopicsResponseCreator()

        private class PushNotificationTopicsResponseCreator : Parcelable.Creator<PushNotificationTopicsResponse> {
            override fun createFromParcel(parcel: Parcel): PushNotificationTopicsResponse {
                val title = parcel.readString()
                val description = parcel.readString()
                // run reads the count and then n topics with PushNotificationTopic.CREATOR, which
                // must match the order used in writeToParcel above.
                val topics = if (parcel.readInt() == 0) null else run {
                    val n = parcel.readInt()
                    val l = ArrayList<PushNotificationTopic>(n)
                    for (i in 0 until n) {
                        l.add(PushNotificationTopic.CREATOR.createFromParcel(parcel))
                    }
                    l
                }
                return PushNotificationTopicsResponse(title, description, topics)
            }

            override fun newArray(size: Int): Array<PushNotificationTopicsResponse?> = arrayOfNulls(size)
        }
    }
}

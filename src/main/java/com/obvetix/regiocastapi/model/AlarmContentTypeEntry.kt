/*
 * Describes one alarm content type received through Gson: its Definitions plus five required
 * strings. Parcelling writes the nested Definitions first, then the strings in declaration order,
 * and createFromParcel reads them back in that same order.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AlarmContentTypeEntry(
        @SerializedName("definitions")
        val definitions: Definitions,
        @SerializedName("description")
        val description: String,
        @SerializedName("icon")
        val icon: String,
        @SerializedName("iconActive")
        val iconActive: String,
        @SerializedName("name")
        val name: String,
        @SerializedName("title")
        val title: String): Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // There is no presence flag here because definitions is non-nullable, so the reader
        // expects Definitions data at this point.
        definitions.writeToParcel(out, flags)
        out.writeString(description)
        out.writeString(icon)
        out.writeString(iconActive)
        out.writeString(name)
        out.writeString(title)
    }

    companion object CREATOR : Parcelable.Creator<AlarmContentTypeEntry> {
        override fun createFromParcel(parcel: Parcel): AlarmContentTypeEntry {
            // Each string is forced with !!. If Gson left a field null despite its type,
            // writeString stores that null and the read here throws.
            return AlarmContentTypeEntry(
                    Definitions.CREATOR.createFromParcel(parcel),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<out AlarmContentTypeEntry?> {
            return arrayOfNulls(size)
        }
    }
}

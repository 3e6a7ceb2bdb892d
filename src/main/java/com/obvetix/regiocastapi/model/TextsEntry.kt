/*
 * Holds one text entry's content and type from JSON and parcels both as strings, content first.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class TextsEntry(@SerializedName("content") val content: String,
                      @SerializedName("type") val type: String):Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(content)
        out.writeString(type)
    }

    companion object {
        private class TextsEntryCreator : Parcelable.Creator<TextsEntry> {
            /**
             * The !! makes reading throw a NullPointerException if either string was written as
             * null.
             */
            override fun createFromParcel(parcel: Parcel) = TextsEntry(parcel.readString()!!, parcel.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<TextsEntry>(size)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<TextsEntry> = TextsEntryCreator()
    }
}

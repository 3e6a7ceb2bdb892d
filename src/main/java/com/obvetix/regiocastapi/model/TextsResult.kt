/*
 * Holds the text entries under the JSON key entry and parcels them as a count followed by each
 * entry in order; the creator reads the count, then that many entries.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class TextsResult(@SerializedName("entry") val entry: List<TextsEntry>):Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(entry.size)
        entry.forEach { it.writeToParcel(out, flags) }
    }

    companion object {
        private class TextsResultCreator : Parcelable.Creator<TextsResult> {
            override fun createFromParcel(parcel: Parcel): TextsResult {
                val entrySize = parcel.readInt()
                val entries = mutableListOf<TextsEntry>()

                // For a count of zero the range 1..0 is empty and the result holds an empty list.
                for (i in 1..entrySize) {
                    entries.add(TextsEntry.CREATOR.createFromParcel(parcel))
                }
                return TextsResult(entries)
            }
            override fun newArray(size: Int) = arrayOfNulls<TextsResult>(size)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<TextsResult> = TextsResultCreator()
    }
}

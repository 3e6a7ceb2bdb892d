package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Alarm sounds result object.
 */
data class AlarmSoundsResult(
    @SerializedName("entry")
    val entry: List<AlarmSoundsEntry>
) : Parcelable {

    /**
     * Describe the kinds of special objects contained in this Parcelable
     * instance's marshaled representation. For example, if the object will
     * include a file descriptor in the output of [writeToParcel],
     * the return value of this method must include the
     * [CONTENTS_FILE_DESCRIPTOR] bit.
     *
     * @return a bitmask indicating the set of special object types marshaled
     * by the Parcelable.
     */
    override fun describeContents(): Int {
        // No file descriptors are written, so no special content bits are reported.
        return 0
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The count goes first so the reader knows how many entries follow; an empty list writes
        // just 0.
        dest.writeInt(entry.size)
        // Entries are written inline, one after another, with no per-entry marker, so the reader
        // must use the matching entry creator and read exactly the counted number of them.
        entry.forEach { it.writeToParcel(dest, flags) }
    }

    companion object {

        /**
         * Interface that must be implemented and provided as a public CREATOR
         * field that generates instances of your Parcelable class from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AlarmSoundsResult> = AlarmSoundsResultCreator()

        private class AlarmSoundsResultCreator : Parcelable.Creator<AlarmSoundsResult> {

            /**
             * Create a new instance of the Parcelable class, instantiating it
             * from the given Parcel whose data had previously been written by
             * <see cref="writeToParcel"/>.
             *
             * @param source The Parcel to read the object's data from.
             * @return Returns a new instance of the Parcelable class.
             */
            override fun createFromParcel(source: Parcel): AlarmSoundsResult {
                // The size must be read before any entry, mirroring writeToParcel; for example 2
                // means two AlarmSoundsEntry blocks of four strings each follow.
                val size = source.readInt()
                val entries = ArrayList<AlarmSoundsEntry>(size)

                // Each call consumes one entry's fields from the parcel, so the order of entries
                // is kept as it was written.
                repeat(size) { entries.add(AlarmSoundsEntry.CREATOR.createFromParcel(source)) }

                return AlarmSoundsResult(entries)
            }

            /**
             * Create a new array of the Parcelable class.
             *
             * @param size Size of the array.
             * @return Returns an array of the Parcelable class, with every entry
             * initialized to null.
             */
            override fun newArray(size: Int): Array<AlarmSoundsResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}

package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Definitions(
    @SerializedName("entry")
    val entry: List<DefinitionsEntry>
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
        return 0
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The count precedes the entries so createFromParcel knows how many to read; an empty list
        // writes just 0.
        dest.writeInt(entry.size)
        // Entries are written back to back with no separators, so their layout is defined entirely
        // by DefinitionsEntry.writeToParcel.
        entry.forEach { it.writeToParcel(dest, flags) }
    }

    companion object {

        /**
         * Interface that must be implemented and provided as a public CREATOR
         * field that generates instances of your Parcelable class from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Definitions> = DefinitionsCreator()

        private class DefinitionsCreator : Parcelable.Creator<Definitions> {

            /**
             * Create a new instance of the Parcelable class, instantiating it
             * from the given Parcel whose data had previously been written by
             * <see cref="writeToParcel"/>.
             *
             * @param source The Parcel to read the object's data from.
             * @return Returns a new instance of the Parcelable class.
             */
            override fun createFromParcel(source: Parcel): Definitions {
                // The count must be read first, mirroring writeToParcel; for example 3 means three
                // blocks of three strings follow.
                val size = source.readInt()
                val entries = ArrayList<DefinitionsEntry>(size)

                // Uses the entry creator directly, so each iteration consumes exactly the three
                // strings one DefinitionsEntry wrote.
                repeat(size) { entries.add(DefinitionsEntry.CREATOR.createFromParcel(source)) }

                return Definitions(entries)
            }

            /**
             * Create a new array of the Parcelable class.
             *
             * @param size Size of the array.
             * @return Returns an array of the Parcelable class, with every entry
             * initialized to null.
             */
            override fun newArray(size: Int): Array<Definitions?> {
                return arrayOfNulls(size)
            }
        }
    }
}

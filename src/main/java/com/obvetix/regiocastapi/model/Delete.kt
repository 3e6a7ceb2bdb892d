package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Delete(
    @SerializedName("entry")
    val entry: List<DeleteEntry>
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
        // The count is written first so the reader knows how many entries follow; an empty list
        // writes only 0.
        dest.writeInt(entry.size)
        // Entries follow inline with no markers, so the reader must use DeleteEntry's creator for
        // exactly the counted number.
        entry.forEach { it.writeToParcel(dest, flags) }
    }

    companion object {

        /**
         * Interface that must be implemented and provided as a public CREATOR
         * field that generates instances of your Parcelable class from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Delete> = DeleteCreator()

        private class DeleteCreator : Parcelable.Creator<Delete> {

            /**
             * Create a new instance of the Parcelable class, instantiating it
             * from the given Parcel whose data had previously been written by
             * <see cref="writeToParcel"/>.
             *
             * @param source The Parcel to read the object's data from.
             * @return Returns a new instance of the Parcelable class.
             */
            override fun createFromParcel(source: Parcel): Delete {
                // Reads the count before the entries, mirroring writeToParcel; for example 2 means
                // two blocks of four strings follow.
                val size = source.readInt()
                val entries = ArrayList<DeleteEntry>(size)

                // Each call consumes one DeleteEntry's four strings, keeping the written entry
                // order.
                repeat(size) { entries.add(DeleteEntry.CREATOR.createFromParcel(source)) }

                return Delete(entries)
            }

            /**
             * Create a new array of the Parcelable class.
             *
             * @param size Size of the array.
             * @return Returns an array of the Parcelable class, with every entry
             * initialized to null.
             */
            override fun newArray(size: Int): Array<Delete?> {
                return arrayOfNulls(size)
            }
        }
    }
}

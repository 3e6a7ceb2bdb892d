package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * An alarm entry.
 */
data class AlarmSoundsEntry(
    @SerializedName("relativePath")
    val relativePath: String,
    @SerializedName("show")
    val show: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("url")
    val url: String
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
        // Fields are written in this fixed order and createFromParcel reads them back in the same
        // order; reordering one side without the other silently swaps values between fields.
        dest.writeString(relativePath)
        dest.writeString(show)
        dest.writeString(title)
        dest.writeString(url)
    }

    companion object {

        /**
         * Interface that must be implemented and provided as a public CREATOR
         * field that generates instances of your Parcelable class from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AlarmSoundsEntry> = AlarmSoundsEntryCreator()

        /**
         * Kept private so the only way to get this creator is the public CREATOR field the
         * Parcelable framework looks up.
         */
        private class AlarmSoundsEntryCreator : Parcelable.Creator<AlarmSoundsEntry> {

            /**
             * Create a new instance of the Parcelable class, instantiating it
             * from the given Parcel whose data had previously been written by
             * <see cref="writeToParcel"/>.
             *
             * @param source The Parcel to read the object's data from.
             * @return Returns a new instance of the Parcelable class.
             */
            override fun createFromParcel(source: Parcel): AlarmSoundsEntry {
                // Each readString must return non-null or the !! throws NullPointerException; this
                // holds because writeToParcel only writes non-null Strings for these four fields.
                return AlarmSoundsEntry(
                    relativePath = source.readString()!!,
                    show = source.readString()!!,
                    title = source.readString()!!,
                    url = source.readString()!!
                )
            }

            /**
             * Create a new array of the Parcelable class.
             *
             * @param size Size of the array.
             * @return Returns an array of the Parcelable class, with every entry
             * initialized to null.
             */
            override fun newArray(size: Int): Array<AlarmSoundsEntry?> {
                // Entries stay null until the caller fills them, hence the nullable element type.
                return arrayOfNulls(size)
            }
        }
    }
}

package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Object which represents the status of a sequence deletion.
 */
data class DeleteSequenceEntry(
    @SerializedName("message")
    val message: String,
    @SerializedName("sequenceId")
    val sequenceId: String,
    @SerializedName("status")
    val status: String,
    @SerializedName("statusCode")
    val statusCode: String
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
        // Fields are written in a fixed order that createFromParcel mirrors; reordering either
        // side alone swaps values between fields.
        dest.writeString(message)
        dest.writeString(sequenceId)
        dest.writeString(status)
        dest.writeString(statusCode)
    }

    companion object {

        /**
         * Interface that must be implemented and provided as a public CREATOR
         * field that generates instances of your Parcelable class from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<DeleteSequenceEntry> = DeleteSequenceEntryCreator()

        /**
         * Private so the only entry point is the public CREATOR field the framework looks up.
         */
        private class DeleteSequenceEntryCreator : Parcelable.Creator<DeleteSequenceEntry> {

            /**
             * Create a new instance of the Parcelable class, instantiating it
             * from the given Parcel whose data had previously been written by
             * <see cref="writeToParcel"/>.
             *
             * @param source The Parcel to read the object's data from.
             * @return Returns a new instance of the Parcelable class.
             */
            override fun createFromParcel(source: Parcel): DeleteSequenceEntry {
                // Each readString must be non-null or the !! throws NullPointerException;
                // writeToParcel only writes the four non-null Strings, so its output satisfies
                // this.
                return DeleteSequenceEntry(
                    message = source.readString()!!,
                    sequenceId = source.readString()!!,
                    status = source.readString()!!,
                    statusCode = source.readString()!!
                )
            }

            /**
             * Create a new array of the Parcelable class.
             *
             * @param size Size of the array.
             * @return Returns an array of the Parcelable class, with every entry
             * initialized to null.
             */
            override fun newArray(size: Int): Array<DeleteSequenceEntry?> {
                // Slots start null until filled, hence the nullable element type.
                return arrayOfNulls(size)
            }
        }
    }
}

package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class DeleteSequence(
    @SerializedName("result")
    val result: DeleteSequenceResult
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
        // The result's fields are written inline with no wrapper or null marker, so result is
        // never null here and the reader must use DeleteSequenceResult's creator at this same
        // position.
        result.writeToParcel(dest, flags)
    }

    companion object {

        /**
         * Interface that must be implemented and provided as a public CREATOR
         * field that generates instances of your Parcelable class from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<DeleteSequence> = DeleteSequenceCreator()

        /**
         * Private so the framework reaches it only through the public CREATOR field.
         */
        private class DeleteSequenceCreator : Parcelable.Creator<DeleteSequence> {

            /**
             * Create a new instance of the Parcelable class, instantiating it
             * from the given Parcel whose data had previously been written by
             * <see cref="writeToParcel"/>.
             *
             * @param source The Parcel to read the object's data from.
             * @return Returns a new instance of the Parcelable class.
             */
            override fun createFromParcel(source: Parcel): DeleteSequence {
                // Reads the nested result directly with its creator, matching the inline write, so
                // nothing else may be written before it.
                return DeleteSequence(DeleteSequenceResult.CREATOR.createFromParcel(source))
            }

            /**
             * Create a new array of the Parcelable class.
             *
             * @param size Size of the array.
             * @return Returns an array of the Parcelable class, with every entry
             * initialized to null.
             */
            override fun newArray(size: Int): Array<DeleteSequence?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/*
 * Carries five optional string lists read from JSON and passes them through a Parcel, always in
 * the order tfour, tid, tone, tthree, ttwo on both the write and the read side; a list written as
 * null is read back as null.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Taxonomy(@SerializedName("tfour") val tfour: List<String>?,
                    @SerializedName("tid") val tid: List<String>?,
                    @SerializedName("tone") val tone: List<String>?,
                    @SerializedName("tthree") val tthree: List<String>?,
                    @SerializedName("ttwo") val ttwo: List<String>?) : Parcelable {

    /**
     * True only when all five lists are present; an empty list still counts as present.
     */
    fun isComplete(): Boolean {
        return tfour != null && tid != null && tone != null && tthree != null && ttwo != null
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeStringList(tfour)
        out.writeStringList(tid)
        out.writeStringList(tone)
        out.writeStringList(tthree)
        out.writeStringList(ttwo)
    }

    companion object {
        private class TaxonomyCreator : Parcelable.Creator<Taxonomy> {
            override fun createFromParcel(parcel: Parcel) = Taxonomy(parcel.createStringArrayList(), parcel.createStringArrayList(),
                    parcel.createStringArrayList(), parcel.createStringArrayList(), parcel.createStringArrayList())
            override fun newArray(size: Int) = arrayOfNulls<Taxonomy>(size)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Taxonomy> = TaxonomyCreator()
    }
}

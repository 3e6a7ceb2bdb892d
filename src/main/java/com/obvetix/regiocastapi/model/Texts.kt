/*
 * Wraps one TextsResult under the JSON key result; parcelling writes nothing of its own and hands
 * the Parcel straight to TextsResult, so the creator reads exactly what TextsResult wrote.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Texts(@SerializedName("result") val result: TextsResult):Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        result.writeToParcel(out, flags)
    }

    companion object {
        private class TextsCreator : Parcelable.Creator<Texts> {
            override fun createFromParcel(parcel: Parcel) = Texts(TextsResult.CREATOR.createFromParcel(parcel))
            override fun newArray(size: Int) = arrayOfNulls<Texts>(size)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Texts> = TextsCreator()
    }
}

/*
 * Top-level response that holds optional endpoints and force-update data read from JSON, and moves
 * them through an Android Parcel. It writes each part after a 0/1 presence flag and rebuilds each
 * present part with that type's own CREATOR.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Response(
    @SerializedName("endpoints")
    val endpoints: Endpoints?,

    @SerializedName("force_update")
    val forceUpdate: ForceUpdate?
) : Parcelable {

    override fun describeContents() = 0

    /**
     * endpoints and forceUpdate are val properties, so after the null check Kotlin smart-casts
     * them and the direct calls below need no ?.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (endpoints == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            endpoints.writeToParcel(out, flags)
        }
        if (forceUpdate == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            forceUpdate.writeToParcel(out, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Response> = ResponseCreator()

        private class ResponseCreator : Parcelable.Creator<Response> {
            override fun createFromParcel(parcel: Parcel): Response {
                // The reads must stay in the order endpoints then forceUpdate, because each flag
                // is consumed just before the object it guards.
                val endpoints = if (parcel.readInt() == 0) null else Endpoints.CREATOR.createFromParcel(parcel)
                val forceUpdate = if (parcel.readInt() == 0) null else ForceUpdate.CREATOR.createFromParcel(parcel)
                return Response(endpoints, forceUpdate)
            }

            override fun newArray(size: Int): Array<Response?> = arrayOfNulls(size)
        }
    }
}

/*
 * Maps one section object from JSON through Gson's SerializedName keys and carries it across an
 * Android Parcel. The parcel holds no field names, only positions: a count of elements, then each
 * element's own record, then six strings. Because of this, writeToParcel and
 * CREATOR.createFromParcel must keep the same order.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Section(
    @SerializedName("elements")
    val elements: List<Element>,
    @SerializedName("internal_identifier")
    val internalIdentifier: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("section_type")
    val sectionType: String,
    @SerializedName("show")
    val show: String,
    @SerializedName("show_name")
    val showName: String,
    @SerializedName("view_mode")
    val viewMode: String
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            // The count goes first so the reader knows how many element records follow. With three
            // elements the parcel holds 3 and then three records; with none it holds just 0.
            writeInt(elements.size)
            elements.forEach { it.writeToParcel(parcel, flags) }
            writeString(internalIdentifier)
            writeString(name)
            writeString(sectionType)
            writeString(show)
            writeString(showName)
            writeString(viewMode)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Section> {
        override fun createFromParcel(parcel: Parcel): Section {
            val elements: List<Element>
            parcel.run {
                val size = readInt()
                elements = ArrayList<Element>(size).apply {
                    for (i in 0 until size) add(Element.CREATOR.createFromParcel(parcel))
                }
            }

            // Kotlin evaluates named arguments in the order written here, and that order must
            // match the write order. The !! throws NullPointerException if a string read back is
            // null.
            return Section(
                elements = elements,
                internalIdentifier = parcel.readString()!!,
                name = parcel.readString()!!,
                sectionType = parcel.readString()!!,
                show = parcel.readString()!!,
                showName = parcel.readString()!!,
                viewMode = parcel.readString()!!
            )
        }
        override fun newArray(size: Int): Array<Section?> = arrayOfNulls(size)
    }
}

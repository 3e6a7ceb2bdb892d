/*
 * Holds the start page payload that Gson fills from the JSON keys config and sections, and passes
 * it through an Android Parcel. writeToParcel writes each list as a count followed by its items,
 * config first, and the creator reads the same shape back in the same order, so the two must
 * change together.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Start page content: its config entries and the sections shown on it.
 */
data class StartPage(@SerializedName("config") val config : List<Config>,
                     @SerializedName("sections") val sections: List<Section>): Parcelable {

    fun getSectionList() = sections

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(config.size)
        config.forEach { it.writeToParcel(out, flags) }
        out.writeInt(sections.size)
        sections.forEach { it.writeToParcel(out, flags) }
    }

    companion object {
        private class StartPageCreator : Parcelable.Creator<StartPage> {
            override fun createFromParcel(parcel: Parcel): StartPage {
                val configsSize = parcel.readInt()
                val configs = mutableListOf<Config>()

                // A count of zero gives the empty range 1..0, so no item is read; with three,
                // items 1 to 3 are read.
                for (i in 1..configsSize) {
                    configs.add(Config.CREATOR.createFromParcel(parcel))
                }

                val sectionsSize = parcel.readInt()
                val sections = mutableListOf<Section>()

                for (i in 1..sectionsSize) {
                    sections.add(Section.CREATOR.createFromParcel(parcel))
                }
                return StartPage(configs, sections)
            }
            override fun newArray(size: Int) = arrayOfNulls<StartPage>(size)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<StartPage> = StartPageCreator()
    }
}

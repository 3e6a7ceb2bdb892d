/*
 * Maps one JSON entry and copies it to and from an Android Parcel; every field is a nullable
 * string except two nullable RcElementImage values. Strings go through writeString and readString,
 * which carry null themselves. Each image is preceded by an int flag: 0 means absent, and 1 means
 * the image's own record follows. Because the format is positional, adding, removing or moving any
 * field means changing writeToParcel and createFromParcel together.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SleepAidsEntryX(
    @SerializedName("duration")
    val duration: String?,
    @SerializedName("icon")
    val icon: String?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("rc_audio_pre_roll_placement_id")
    val rcAudioPreRollPlacementId: String?,
    @SerializedName("rc_audio_pre_roll_zone_id")
    val rcAudioPreRollZoneId: String?,
    @SerializedName("rc_display_ad_placement_id")
    val rcDisplayAdPlacementId: String?,
    @SerializedName("rc_display_ad_zone_id")
    val rcDisplayAdZoneId: String?,
    @SerializedName("rc_element_id")
    val rcElementId: String?,
    @SerializedName("rc_element_image")
    val rcElementImage: RcElementImage?,
    @SerializedName("rc_element_image_text")
    val rcElementImageText: RcElementImage?,
    @SerializedName("rc_element_iris_station_id")
    val rcElementIrisStationId: String?,
    @SerializedName("rc_element_name")
    val rcElementName: String?,
    @SerializedName("rc_element_tag")
    val rcElementTag: String?,
    @SerializedName("rc_element_type")
    val rcElementType: String?,
    @SerializedName("rc_must_login")
    val rcMustLogin: String?,
    @SerializedName("rc_show_iris_banner")
    val rcShowIrisBanner: String?,
    @SerializedName("rc_show_logged_in_only")
    val rcShowLoggedInOnly: String?,
    @SerializedName("show")
    val show: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("uid")
    val uid: String?,
    @SerializedName("url_hq")
    val urlHq: String?,
    @SerializedName("url_lq")
    val urlLq: String?,
    @SerializedName("url_mq")
    val urlMq: String?,
    @SerializedName("url")
    val url: String?
) : Parcelable {
    // The write order here is the parcel layout: eight strings, two flagged images, then fifteen
    // strings.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(duration)
            writeString(icon)
            writeString(id)
            writeString(rcAudioPreRollPlacementId)
            writeString(rcAudioPreRollZoneId)
            writeString(rcDisplayAdPlacementId)
            writeString(rcDisplayAdZoneId)
            writeString(rcElementId)
            // The flag tells the reader whether an image record follows. A null image writes only
            // the int 0; a present one writes 1 and then the image's fields.
            if (rcElementImage == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // rcElementImage is a val, so the null check above smart-casts it to non-null
                // here.
                rcElementImage.writeToParcel(parcel, flags)
            }
            if (rcElementImageText == null) {
                writeInt(0)
            } else {
                writeInt(1)
                rcElementImageText.writeToParcel(parcel, flags)
            }
            writeString(rcElementIrisStationId)
            writeString(rcElementName)
            writeString(rcElementTag)
            writeString(rcElementType)
            writeString(rcMustLogin)
            writeString(rcShowIrisBanner)
            writeString(rcShowLoggedInOnly)
            writeString(show)
            writeString(title)
            writeString(type)
            writeString(uid)
            writeString(urlHq)
            writeString(urlLq)
            writeString(urlMq)
            writeString(url)
        }
    }

    // Zero says the contents hold no special objects such as file descriptors.
    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SleepAidsEntryX> {
        override fun createFromParcel(parcel: Parcel): SleepAidsEntryX {
            // Named arguments run in the order listed, so this list must mirror writeToParcel
            // field by field. Shifting by one field would read each value into its neighbour.
            return SleepAidsEntryX(
                duration = parcel.readString(),
                icon = parcel.readString(),
                id = parcel.readString(),
                rcAudioPreRollPlacementId = parcel.readString(),
                rcAudioPreRollZoneId = parcel.readString(),
                rcDisplayAdPlacementId = parcel.readString(),
                rcDisplayAdZoneId = parcel.readString(),
                rcElementId = parcel.readString(),
                rcElementImage = if (parcel.readInt() == 0) null else RcElementImage.CREATOR.createFromParcel(parcel),
                rcElementImageText = if (parcel.readInt() == 0) null else RcElementImage.CREATOR.createFromParcel(parcel),
                rcElementIrisStationId = parcel.readString(),
                rcElementName = parcel.readString(),
                rcElementTag = parcel.readString(),
                rcElementType = parcel.readString(),
                rcMustLogin = parcel.readString(),
                rcShowIrisBanner = parcel.readString(),
                rcShowLoggedInOnly = parcel.readString(),
                show = parcel.readString(),
                title = parcel.readString(),
                type = parcel.readString(),
                uid = parcel.readString(),
                urlHq = parcel.readString(),
                urlLq = parcel.readString(),
                urlMq = parcel.readString(),
                url = parcel.readString()
            )
        }
        /**
         * Returns an array of the given length with every slot null.
         */
        override fun newArray(size: Int): Array<SleepAidsEntryX?> = arrayOfNulls(size)
    }
}

/*
 * A Gson-mapped start page element that travels in Bundles and Intents as a Parcelable through a
 * hand-written writeToParcel and CREATOR pair. Nullable strings need no marker because writeString
 * and readString carry null themselves, while the Int, the two images, the taxonomy and the
 * episode list each use their own null marking. Nested values go through their own Parcelable
 * code. A new constructor field must be added at the same position in both methods.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One element of a start page section (stream, audio, podcast series, link, ...). The flags arrive
 * as strings. The Parcel order below must match the read order in createFromParcel.
 */
data class Element(
    @SerializedName("element_id")
    val elementId: String,
    @SerializedName("element_name")
    val elementName: String?,
    @SerializedName("element_type")
    val elementType: String?,
    @SerializedName("element_tag")
    val elementTag: String?,
    @SerializedName("element_iris_station_id")
    val elementIrisStationId: Int?,
    @SerializedName("element_description")
    val elementDescription: String?,
    @SerializedName("element_link_target")
    val elementLinkTarget: String?,
    @SerializedName("element_link_target_topic")
    val elementLinkTargetTopic: String?,
    @SerializedName("element_link_target_copy")
    val elementLinkTargetCopy: String?,
    @SerializedName("element_image")
    val elementImage: Image?,
    @SerializedName("element_image_text")
    val elementImageText: Image?,
    @SerializedName("must_login")
    val mustLogin: String?,
    @SerializedName("show_logged_in_only")
    val showLoggedInOnly: String?,
    @SerializedName("show_iris_banner")
    val showIrisBanner: String?,
    @SerializedName("mc_epg_id")
    val mcEpgId: String?,
    @SerializedName("mc_flow_id")
    val mcFlowId: String?,
    @SerializedName("mc_audio_file")
    val mcAudioFile: String?,
    @SerializedName("mc_duration")
    val mcDuration: String?,
    @SerializedName("mc_show")
    val mcShow: String?,
    @SerializedName("mc_stream_url_hq")
    val mcStreamUrlHq: String?,
    @SerializedName("mc_stream_url_mq")
    val mcStreamUrlMq: String?,
    @SerializedName("mc_stream_url_lq")
    val mcStreamUrlLq: String?,
    @SerializedName("adswizz_zone_id")
    val adswizzZoneId: String?,
    @SerializedName("adswizz_companion_zone_id")
    val adswizzCompanionZoneId: String?,
    @SerializedName("target")
    val target: String?,
    @SerializedName("taxonomy")
    val taxonomy: Taxonomy?,
    @SerializedName("episodes")
    val episodes: List<Episode>?,
    @SerializedName("chat_agent_id")
    val chatAgentId: String?,
    @SerializedName("chat_agent_type")
    val chatAgentType: String?,
    @SerializedName("chat_key")
    val chatKey: String?,
    @SerializedName("chat_key_value")
    val chatKeyValue: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            // createFromParcel unwraps this value with !!, so a null written here would fail on
            // reading.
            writeString(elementId)
            writeString(elementName)
            writeString(elementType)
            writeString(elementTag)
            // writeValue stores a type tag with the value, so a null Int survives the trip;
            // readValue on the other side returns null or the boxed Int.
            writeValue(elementIrisStationId)
            writeString(elementDescription)
            writeString(elementLinkTarget)
            writeString(elementLinkTargetTopic)
            writeString(elementLinkTargetCopy)
            // Images are written inline after a 0 or 1 marker, as in Episode.
            if (elementImage == null) writeInt(0) else {
                writeInt(1)
                // writeToParcel is called directly rather than writeParcelable, so no class name
                // precedes the data; the reader must therefore use Image.CREATOR itself instead of
                // readParcelable.
                elementImage.writeToParcel(parcel, flags)
            }
            if (elementImageText == null) writeInt(0) else {
                writeInt(1)
                elementImageText.writeToParcel(parcel, flags)
            }
            writeString(mustLogin)
            writeString(showLoggedInOnly)
            writeString(showIrisBanner)
            writeString(mcEpgId)
            writeString(mcFlowId)
            writeString(mcAudioFile)
            writeString(mcDuration)
            writeString(mcShow)
            writeString(mcStreamUrlHq)
            writeString(mcStreamUrlMq)
            writeString(mcStreamUrlLq)
            writeString(adswizzZoneId)
            writeString(adswizzCompanionZoneId)
            writeString(target)
            // writeParcelable writes the class name and then the object, or a null marker;
            // readParcelable with Taxonomy's class loader reverses it.
            writeParcelable(taxonomy, flags)
            // writeTypedList writes -1 for a null list, otherwise the size followed by each
            // Episode, and createTypedArrayList turns -1 back into null, so a null list and an
            // empty list stay distinct.
            writeTypedList(episodes)
            writeString(chatAgentId)
            writeString(chatAgentType)
            writeString(chatKey)
            writeString(chatKeyValue)
        }
    }

    // 0 means the parcel holds no file descriptors.
    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Element> = object : Parcelable.Creator<Element> {
            override fun createFromParcel(parcel: Parcel): Element {
                // Reads in exactly the write order; for each image the 0 or 1 marker is read
                // first, and Image.CREATOR consumes the inline data only after a 1.
                return Element(
                    elementId = parcel.readString()!!,
                    elementName = parcel.readString(),
                    elementType = parcel.readString(),
                    elementTag = parcel.readString(),
                    elementIrisStationId = parcel.readValue(Int::class.java.classLoader) as Int?,
                    elementDescription = parcel.readString(),
                    elementLinkTarget = parcel.readString(),
                    elementLinkTargetTopic = parcel.readString(),
                    elementLinkTargetCopy = parcel.readString(),
                    elementImage = if (parcel.readInt() == 0) null else Image.CREATOR.createFromParcel(parcel),
                    elementImageText = if (parcel.readInt() == 0) null else Image.CREATOR.createFromParcel(parcel),
                    mustLogin = parcel.readString(),
                    showLoggedInOnly = parcel.readString(),
                    showIrisBanner = parcel.readString(),
                    mcEpgId = parcel.readString(),
                    mcFlowId = parcel.readString(),
                    mcAudioFile = parcel.readString(),
                    mcDuration = parcel.readString(),
                    mcShow = parcel.readString(),
                    mcStreamUrlHq = parcel.readString(),
                    mcStreamUrlMq = parcel.readString(),
                    mcStreamUrlLq = parcel.readString(),
                    adswizzZoneId = parcel.readString(),
                    adswizzCompanionZoneId = parcel.readString(),
                    target = parcel.readString(),
                    taxonomy = parcel.readParcelable(Taxonomy::class.java.classLoader),
                    episodes = parcel.createTypedArrayList(Episode.CREATOR),
                    chatAgentId = parcel.readString(),
                    chatAgentType = parcel.readString(),
                    chatKey = parcel.readString(),
                    chatKeyValue = parcel.readString()
                )
            }

            // Used when a Parcel reads an array of Elements; the slots start as null.
            override fun newArray(size: Int): Array<Element?> = arrayOfNulls(size)
        }
    }
}

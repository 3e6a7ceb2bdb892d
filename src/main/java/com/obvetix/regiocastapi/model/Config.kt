package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * The config object that contains different configurable values.
 */
data class Config(
    @SerializedName("audio_pre_roll_capping")
    val audioPreRollCapping: Int,
    @SerializedName("audio_pre_roll_frequency")
    val audioPreRollFrequency: Int,
    @SerializedName("display_ad_capping")
    val displayAdCapping: Int,
    @SerializedName("display_ad_frequency")
    val displayAdFrequency: Int,
    @SerializedName("gaId")
    val gaId: String,
    @SerializedName("gaSamplingRate")
    val gaSamplingRate: Int,
    @SerializedName("iris_app_id")
    val irisAppId: String,
    @SerializedName("mcFlowKey")
    val mcFlowKey: String,
    @SerializedName("adswizz_server")
    val adswizzServer: String?,
    @SerializedName("adswizz_installation_id")
    val adswizzInstallationId: String?,
    @SerializedName("adswizz_display_ads")
    val adswizzDisplayAds: Boolean?,
    @SerializedName("adswizz_player_id_android")
    val adswizzPlayerIdAndroid: String?,
    @SerializedName("kommunicate_general_message")
    val kommunicateGeneralMessage: String?,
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
        // The write order here must match the argument order in createFromParcel exactly, since
        // the parcel carries no field names.
        dest.writeInt(audioPreRollCapping)
        dest.writeInt(audioPreRollFrequency)
        dest.writeInt(displayAdCapping)
        dest.writeInt(displayAdFrequency)
        dest.writeString(gaId)
        dest.writeInt(gaSamplingRate)
        dest.writeString(irisAppId)
        dest.writeString(mcFlowKey)
        // Nullable strings go through writeString as-is, and the matching reads below keep them
        // nullable without !!.
        dest.writeString(adswizzServer)
        dest.writeString(adswizzInstallationId)
        // A nullable Boolean has no direct parcel form, so it is written as a presence flag
        // followed by the value: null writes 0, true writes 1 then 1, false writes 1 then 0.
        adswizzDisplayAds?.let {
            dest.writeInt(1)
            dest.writeInt(if (it) 1 else 0)
        } ?: dest.writeInt(0)
        dest.writeString(adswizzPlayerIdAndroid)
        dest.writeString(kommunicateGeneralMessage)
    }

    companion object {

        /**
         * Interface that must be implemented and provided as a public CREATOR
         * field that generates instances of your Parcelable class from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Config> = ConfigCreator()

        private class ConfigCreator : Parcelable.Creator<Config> {

            /**
             * Create a new instance of the Parcelable class, instantiating it
             * from the given Parcel whose data had previously been written by
             * <see cref="writeToParcel"/>.
             *
             * @param source The Parcel to read the object's data from.
             * @return Returns a new instance of the Parcelable class.
             */
            override fun createFromParcel(source: Parcel): Config {
                return Config(
                    audioPreRollCapping = source.readInt(),
                    audioPreRollFrequency = source.readInt(),
                    displayAdCapping = source.readInt(),
                    displayAdFrequency = source.readInt(),
                    gaId = source.readString()!!,
                    gaSamplingRate = source.readInt(),
                    irisAppId = source.readString()!!,
                    mcFlowKey = source.readString()!!,
                    adswizzServer = source.readString(),
                    adswizzInstallationId = source.readString(),
                    adswizzDisplayAds = if (source.readInt() == 0) null else source.readInt() != 0,
                    adswizzPlayerIdAndroid = source.readString(),
                    kommunicateGeneralMessage = source.readString(),
                )
            }

            /**
             * Create a new array of the Parcelable class.
             *
             * @param size Size of the array.
             * @return Returns an array of the Parcelable class, with every entry
             * initialized to null.
             */
            override fun newArray(size: Int): Array<Config?> {
                return arrayOfNulls(size)
            }
        }
    }
}

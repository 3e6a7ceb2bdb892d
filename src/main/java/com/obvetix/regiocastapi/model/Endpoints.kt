/*
 * Endpoints holds a set of string values that Gson fills from JSON by the keys named in each
 * @SerializedName, and it can be passed through an Android Parcel. writeToParcel writes every
 * property as a string in constructor order, and CREATOR rebuilds the object by reading the
 * strings back in that same order. Because the parcel has no keys, the write list and the read
 * list must stay aligned one to one with the constructor. Every property is parceled, including
 * the private ones that callers outside the class cannot read.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * The order of these 27 properties is the parcel layout. A new property must go at the same
 * position in the constructor, in writeToParcel and in createFromParcel, or every later value is
 * read into the wrong field.
 */
data class Endpoints(
        @SerializedName("advanceWarning")
        private val advanceWarning: String,

        @SerializedName("alarm")
        val alarm: String,

        @SerializedName("alarmContentTypes")
        val alarmContentTypes: String,

        @SerializedName("alarmSounds")
        val alarmSounds: String,

        @SerializedName("chat")
        val chat: String?,

        @SerializedName("config")
        private val config: String,

        @SerializedName("contactForm")
        val contactForm: String,

        @SerializedName("deleteSequence")
        val deleteSequence: String,

        @SerializedName("displayAds")
        val displayAds: String,

        @SerializedName("epg")
        val epg: String,

        @SerializedName("epgTypes")
        private val epgTypes: String,

        @SerializedName("errors")
        private val errors: String,

        @SerializedName("name")
        private val name: String,

        @SerializedName("narrators")
        val narrators: String,

        @SerializedName("newsletter")
        val newsletter: String,

        @SerializedName("pingback")
        val pingback: String,

        @SerializedName("sleepAids")
        val sleepAids: String,

        @SerializedName("startpage")
        val startpage: String,

        @SerializedName("podcast_library")
        val podcastLibrary: String,

        @SerializedName("podcast_home")
        val podcastHome: String,

        @SerializedName("podcast_feed")
        val podcastFeed: String,

        @SerializedName("texts")
        val texts: String,

        @SerializedName("onboarding_welcome")
        val onboardingWelcome: String,

        @SerializedName("onboarding_push")
        private val onboardingPush: String,

        @SerializedName("onboarding_location")
        val onboardingLocation: String,

        @SerializedName("onboarding_privacy")
        val onboardingPrivacy: String,

        @SerializedName("pushNotificationTopics")
        val pushNotificationTopics: String
) : Parcelable {

    // Writes the strings one after another with no keys or count. For example, chat is the fifth
    // value written and must stay the fifth value read in createFromParcel.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(advanceWarning)
        parcel.writeString(alarm)
        parcel.writeString(alarmContentTypes)
        parcel.writeString(alarmSounds)
        // chat is the only nullable String here. writeString accepts null for any field, so a null
        // the JSON left in a non-null property is written as null and read back as an empty string.
        parcel.writeString(chat)
        parcel.writeString(config)
        parcel.writeString(contactForm)
        parcel.writeString(deleteSequence)
        parcel.writeString(displayAds)
        parcel.writeString(epg)
        parcel.writeString(epgTypes)
        parcel.writeString(errors)
        parcel.writeString(name)
        parcel.writeString(narrators)
        parcel.writeString(newsletter)
        parcel.writeString(pingback)
        parcel.writeString(sleepAids)
        parcel.writeString(startpage)
        parcel.writeString(podcastLibrary)
        parcel.writeString(podcastHome)
        parcel.writeString(podcastFeed)
        parcel.writeString(texts)
        parcel.writeString(onboardingWelcome)
        parcel.writeString(onboardingPush)
        parcel.writeString(onboardingLocation)
        parcel.writeString(onboardingPrivacy)
        parcel.writeString(pushNotificationTopics)
    }

    // Returns 0 because no property is a file descriptor or any other special object.
    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Endpoints> = object : Parcelable.Creator<Endpoints> {

            // Each readString moves the parcel cursor forward by one value, so each argument's
            // position selects the property it fills. Every non-null property falls back to an
            // empty string when null is read. Only chat, the fifth argument, keeps a null as it
            // is.
            override fun createFromParcel(parcel: Parcel): Endpoints {
                return Endpoints(
                        parcel.readString() ?: "",
                        parcel.readString() ?: "",
                        parcel.readString() ?: "",
                        parcel.readString() ?: "",
                        parcel.readString(),
                        parcel.readString() ?: "",
                        parcel.readString() ?: "",
                        parcel.readString() ?: "",
                        parcel.readString() ?: "",
                        parcel.readString() ?: "",
                        parcel.readString() ?: "",
                        parcel.readString() ?: "",
                        parcel.readString() ?: "",
                        parcel.readString() ?: "",
                        parcel.readString() ?: "",
                        parcel.readString() ?: "",
                        parcel.readString() ?: "",
                        parcel.readString() ?: "",
                        parcel.readString() ?: "",
                        parcel.readString() ?: "",
                        parcel.readString() ?: "",
                        parcel.readString() ?: "",
                        parcel.readString() ?: "",
                        parcel.readString() ?: "",
                        parcel.readString() ?: "",
                        parcel.readString() ?: "",
                        parcel.readString() ?: ""
                )
            }

            // Returns an array of the requested size with every slot null, as the
            // Parcelable.Creator contract expects.
            override fun newArray(size: Int): Array<Endpoints?> {
                return arrayOfNulls(size)
            }
        }
    }
}

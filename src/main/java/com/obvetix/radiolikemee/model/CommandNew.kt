package com.obvetix.radiolikemee.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/**
 * Command built from a link or from a type
 *
 * @property type   The type of the command
 * @property value  The value that our command carries
 * @property title  Title of notification that should be shown
 * @property message  Message of notification that should be shown
 * @property isNotification   Is link used in notification
 */

data class CommandNew(
    val type: Type2,
    val value: String?,
    val title: String? = null,
    val message: String? = null,
    val isNotification: Boolean = false
) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later field.
     */
    constructor(parcel: Parcel) : this(
        type = Type2.valueOf(requireNotNull(parcel.readString())),
        value = parcel.readString(),
        title = parcel.readString(),
        message = parcel.readString(),
        isNotification = parcel.readInt() != 0,
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(type.name)
        writeString(value)
        writeString(title)
        writeString(message)
        writeInt(if (isNotification) 1 else 0)
    }

    override fun describeContents() = 0

    /**
     * Types of command
     */
    enum class Type2 {
        HOME,
        PODCAST,
        PODCAST_SERIE,
        PODCAST_EPISODE,
        STREAM,
        WEB,
        /**
         * ALARM_OVERVIEW has no path segment in parseType, so it can only come from ofType.
         */
        ALARM,
        MESSENGER,
        AUDIO,
        NOTIF_SETTINGS,
        ALARM_OVERVIEW,
        PROFILE
    }

    companion object {

        @JvmStatic
        fun fromUri(link: Uri, title: String?, message: String?, isNotification: Boolean): CommandNew {
            val type = parseType(link.lastPathSegment)
            val value = link.getQueryParameter("id")
            return CommandNew(type, value, title, message, isNotification)
        }

        @JvmStatic
        fun ofType(type: Type2): CommandNew = CommandNew(type, null)

        @JvmField
        val CREATOR = object : Parcelable.Creator<CommandNew> {
            override fun createFromParcel(parcel: Parcel) = CommandNew(parcel)
            override fun newArray(size: Int) = arrayOfNulls<CommandNew>(size)
        }

        /**
         * Unknown or missing segments fall back to HOME instead of failing, so a malformed link
         * still opens the home screen. "aod" maps to AUDIO.
         */
        private fun parseType(lastPathSegment: String?): Type2 =
            when (lastPathSegment) {
                "home" -> Type2.HOME
                "stream" -> Type2.STREAM
                "podcast" -> Type2.PODCAST
                "podcast-serie" -> Type2.PODCAST_SERIE
                "podcast-episode" -> Type2.PODCAST_EPISODE
                "messenger" -> Type2.MESSENGER
                "alarm" -> Type2.ALARM
                "aod" -> Type2.AUDIO
                "push-settings" -> Type2.NOTIF_SETTINGS
                "profile" -> Type2.PROFILE
                "web" -> Type2.WEB
                else -> Type2.HOME
            }

    }
}

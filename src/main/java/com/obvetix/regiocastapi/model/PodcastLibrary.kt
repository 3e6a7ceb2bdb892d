/*
 * Models a podcast library that Gson fills from JSON, using the keys named in the SerializedName
 * annotations, with its feeds, each feed's episodes and optional extra data held in nested data
 * classes. The outer class is not Parcelable, but Feed, Episode and Miscellaneous each write
 * themselves into an Android Parcel, and a matching CREATOR rebuilds them by reading the same
 * fields in exactly the same order. Each optional nested object is preceded by an int flag, 0 for
 * absent and 1 for present, and the episode list is preceded by its size.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class PodcastLibrary {

    /**
     * type, id and path are private and have no accessor in this class, so only Gson's reflective
     * field assignment sets them and no member here reads them.
     */
    @SerializedName("type")
    private var type: String? = null

    @SerializedName("id")
    private var id: String? = null

    /**
     * The getter is public and the setter private, so outside code can read title and feeds, but
     * values arrive only through deserialization.
     */
    @SerializedName("title")
    var title: String? = null
        private set

    @SerializedName("path")
    private var path: String? = null

    /**
     * Stays null when the JSON has no "feeds" key.
     */
    @SerializedName("feeds")
    var feeds: List<Feed>? = null
        private set

    data class Feed (
        @SerializedName("type")
        val type: String,

        @SerializedName("title")
        val title: String,

        @SerializedName("image")
        var image: Image?,

        @SerializedName("episodes")
        val episodes: List<Episode>,

        @SerializedName("uuid")
        val uuid: String,

        @SerializedName("miscellaneous")
        val miscellaneous: Miscellaneous?
    ) : Parcelable {
        override fun describeContents() = 0

        /**
         * The write order is type, title, image flag and image, episode count and episodes, uuid,
         * then the miscellaneous flag and value, and FeedCreator reads them back in this order, so
         * a change here must be made there as well.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(type)
            out.writeString(title)
            // image is a var, so Kotlin cannot smart-cast it after the null check, which is why
            // the call below still uses ?.
            if (image == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                image?.writeToParcel(out, flags)
            }
            // The count tells the reader how many Episode records follow; for example, three
            // episodes are written as 3 followed by three Episode records back to back.
            out.writeInt(episodes.size)
            episodes.forEach { it.writeToParcel(out, flags) }
            out.writeString(uuid)
            if (miscellaneous == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                miscellaneous?.writeToParcel(out, flags)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Feed> = FeedCreator()

            private class FeedCreator : Parcelable.Creator<Feed> {
                // readString returns null where a null string was written, and the !! on type,
                // title and uuid then throws NullPointerException, so the parcel must come from
                // Feed.writeToParcel.
                override fun createFromParcel(parcel: Parcel): Feed {
                    val type = parcel.readString()
                    val title = parcel.readString()
                    // A flag of 0 gives null, and any other value reads an Image from the bytes
                    // that follow.
                    val image = if (parcel.readInt() == 0) null else Image.CREATOR.createFromParcel(parcel)
                    val n = parcel.readInt()
                    val episodes = ArrayList<Episode>(n)
                    for (i in 0 until n) {
                        episodes.add(Episode.CREATOR.createFromParcel(parcel))
                    }
                    val uuid = parcel.readString()
                    val miscellaneous = if (parcel.readInt() == 0) null else Miscellaneous.CREATOR.createFromParcel(parcel)
                    return Feed(type!!, title!!, image, episodes, uuid!!, miscellaneous)
                }

                // Lets the Parcelable framework allocate typed arrays of Feed whose slots start as
                // null.
                override fun newArray(size: Int): Array<Feed?> = arrayOfNulls(size)
            }
        }
    }

    data class Episode(
        @SerializedName("type")
        val type: String,

        @SerializedName("title")
        val title: String,

        @SerializedName("image")
        val image: Image?,

        @SerializedName("duration")
        val duration: Int,

        @SerializedName("url")
        val url: String?,

        @SerializedName("number")
        val number: Int,

        @SerializedName("uuid")
        val uuid: String,

        @SerializedName("publication")
        val publication: Long,

        @SerializedName("description")
        val description: String
    ) : Parcelable {
        override fun describeContents() = 0

        /**
         * url and description are written with no presence flag because writeString stores a null
         * value directly; of these two, only description is forced non-null again on read.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(type)
            out.writeString(title)
            if (image == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                image?.writeToParcel(out, flags)
            }
            // duration and number are ints and publication is a long, so they must be read back
            // with readInt and readLong to keep the read position aligned.
            out.writeInt(duration)
            out.writeString(url)
            out.writeInt(number)
            out.writeString(uuid)
            out.writeLong(publication)
            out.writeString(description)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Episode> = EpisodeCreator()

            private class EpisodeCreator : Parcelable.Creator<Episode> {
                override fun createFromParcel(parcel: Parcel): Episode {
                    val type = parcel.readString()
                    val title = parcel.readString()
                    val image = if (parcel.readInt() == 0) null else Image.CREATOR.createFromParcel(parcel)
                    val duration = parcel.readInt()
                    val url = parcel.readString()
                    val number = parcel.readInt()
                    val uuid = parcel.readString()
                    val publication = parcel.readLong()
                    val description = parcel.readString()
                    // The !! on type, title, uuid and description throws if any of them came back
                    // null.
                    return Episode(type!!, title!!, image, duration, url, number, uuid!!, publication, description!!)
                }

                override fun newArray(size: Int): Array<Episode?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Wraps a single optional Taxonomy, using the same 0/1 flag scheme as image so that an absent
     * iab writes only the int 0.
     */
    data class Miscellaneous(
        @SerializedName("iab")
        val iab: Taxonomy?
    ) : Parcelable {
        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            if (iab == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                iab?.writeToParcel(out, flags)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Miscellaneous> = MiscellaneousCreator()

            private class MiscellaneousCreator : Parcelable.Creator<Miscellaneous> {
                override fun createFromParcel(parcel: Parcel): Miscellaneous {
                    val iab = if (parcel.readInt() == 0) null else Taxonomy.CREATOR.createFromParcel(parcel)
                    return Miscellaneous(iab)
                }

                override fun newArray(size: Int): Array<Miscellaneous?> = arrayOfNulls(size)
            }
        }
    }
}

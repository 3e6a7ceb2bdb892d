package app.podcast.model

import com.obvetix.regiocastapi.model.PodcastLibrary
import com.google.gson.annotations.SerializedName

/**
 * Gson bypasses the Kotlin constructor, so the non-null types are not enforced: a missing
 * "sections" key leaves sections null, not empty.
 */
data class PodcastHome(
    @SerializedName("type")
    val type: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("path")
    val path: String,
    @SerializedName("highlight")
    val highlight: Highlight,
    @SerializedName("sections")
    val sections: List<Sections>
) {
    /**
     * Each element carries exactly one feed.
     */
    data class Elements(
        @SerializedName("id")
        val id : String,
        @SerializedName("type")
        val type : String,
        @SerializedName("feed")
        val feed : PodcastLibrary.Feed
    ) {
        override fun toString(): String {
            return "Elements(id=$id, type=$type, feed=$feed)"
        }
    }

    data class Sections(
        @SerializedName("id")
        val id: String,
        @SerializedName("type")
        val type: String,
        @SerializedName("title")
        val title: String,
        @SerializedName("elements")
        val elements: List<Elements>,
        @SerializedName("view_mode")
        val viewMode: String
    ) {
        override fun toString(): String {
            // Prints viewMode under its JSON key, view_mode, not the property name.
            return "Sections(id=$id, type=$type, title=$title, elements=$elements, view_mode=$viewMode)"
        }
    }

    data class Highlight(
        @SerializedName("id")
        val id : String,
        @SerializedName("type")
        val type : String,
        @SerializedName("flag")
        val flag : String,
        @SerializedName("description")
        val description : String,
        @SerializedName("feed")
        val feed : PodcastLibrary.Feed
    ) {
        override fun toString(): String {
            return "Highlight(id=$id, type=$type, flag=$flag, description=$description, feed=$feed)"
        }
    }

    override fun toString(): String {
        return "PodcastHome(type=$type, id=$id, title=$title, path=$path, highlight=$highlight, sections=$sections)"
    }
}

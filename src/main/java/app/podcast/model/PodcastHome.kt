/*
 * Gson model of a podcast home screen: one highlighted feed plus sections, each holding items that
 * wrap a PodcastLibrary.Feed. Several properties have names that differ from their JSON keys
 * (featured/highlight, items/elements, style/view_mode, podcast/feed). The toString overrides
 * print the JSON key names rather than the property names.
 */
package app.podcast.model

import com.obvetix.regiocastapi.model.PodcastLibrary
import com.google.gson.annotations.SerializedName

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
    val featured: Featured,
    @SerializedName("sections")
    val sections: List<Section>
) {
    /**
     * One entry of a section, pointing at a single feed; toString labels podcast as feed.
     */
    data class Item(
        @SerializedName("id")
        val id : String,
        @SerializedName("type")
        val type : String,
        @SerializedName("feed")
        val podcast : PodcastLibrary.Feed
    ) {
        override fun toString(): String {
            return "Item(id=$id, type=$type, feed=$podcast)"
        }
    }

    data class Section(
        @SerializedName("id")
        val id: String,
        @SerializedName("type")
        val type: String,
        @SerializedName("title")
        val title: String,
        @SerializedName("elements")
        val items: List<Item>,
        @SerializedName("view_mode")
        val style: String
    ) {
        override fun toString(): String {
            // Prints style and items under their JSON keys, view_mode and elements.
            return "Section(id=$id, type=$type, title=$title, elements=$items, view_mode=$style)"
        }
    }

    /**
     * The highlighted feed shown at the top, with a flag and description; toString labels podcast
     * as feed.
     */
    data class Featured(
        @SerializedName("id")
        val id : String,
        @SerializedName("type")
        val type : String,
        @SerializedName("flag")
        val flag : String,
        @SerializedName("description")
        val description : String,
        @SerializedName("feed")
        val podcast : PodcastLibrary.Feed
    ) {
        override fun toString(): String {
            return "Featured(id=$id, type=$type, flag=$flag, description=$description, feed=$podcast)"
        }
    }

    /**
     * Printing the home calls the nested toString overrides through the section list, so the whole
     * tree prints under JSON key names.
     */
    override fun toString(): String {
        return "PodcastHome(type=$type, id=$id, title=$title, path=$path, highlight=$featured, sections=$sections)"
    }
}

/*
 * Gson target for a podcast library response. Every field starts as null or 0 and is filled by
 * Gson from the matching JSON key, so any key missing from the JSON stays at its default.
 */
package app.podcast.model

import com.obvetix.regiocastapi.model.Image
import com.obvetix.regiocastapi.model.PodcastLibrary
import com.google.gson.annotations.SerializedName

class PodcastLibraryResponse {
    @SerializedName("type")
    private val type: String? = null

    @SerializedName("title")
    val title: String? = null

    @SerializedName("description")
    val description: String? = null

    @SerializedName("image")
    val image: Image? = null

    @SerializedName("episodes")
    val episodes: List<PodcastLibrary.Episode>? = null

    @SerializedName("uuid")
    val uuid: String? = null

    @SerializedName("miscellaneous")
    val miscellaneous: PodcastLibrary.Miscellaneous? = null

    /**
     * The class has a no-arg constructor, so this initializer runs and count stays 0 when the JSON
     * has no count key.
     */
    @SerializedName("count")
    val count = 0
}

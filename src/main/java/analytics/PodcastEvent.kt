/*
 * Holds one podcast episode's ids, titles and series, with an optional taxonomy.
 */
package analytics

import com.obvetix.regiocastapi.model.Taxonomy

data class PodcastEvent(
    val episodeId: String?,
    val episodeNumber: String?,
    val episodeTitle: String?,
    val seriesName: String?,
    val seriesId: String?,
    val taxonomy: Taxonomy? = null
)

/*
 * Builds a media browse hierarchy once, in the constructor, from every item of a MusicSource, and
 * keys it by media id in childrenByParent. The root id "/" lists section entries. Stream, service
 * and favourite-stream sections list their playable items directly. Podcast sections list
 * browsable series albums, and each album lists its episodes. A section or album entry is created
 * the first time its id is seen and reused for later items with the same id, so entries keep
 * source order. get returns the children of an id; nothing in this class adds entries after init.
 */
package app.media.browse

import android.content.Context
import android.net.Uri
import android.support.v4.media.MediaBrowserCompat.MediaItem
import android.support.v4.media.MediaDescriptionCompat.STATUS_NOT_DOWNLOADED
import android.support.v4.media.MediaMetadataCompat
import com.obvetix.radiolikemee.music.RadioMediaSource.MediaType
import com.example.android.uamp.media.library.AbstractBrowseTree
import com.example.android.uamp.media.library.MusicSource
import de.regiocast.barbaradio.R

class MusicBrowseTree(context: Context, musicSource: MusicSource) : AbstractBrowseTree {

    companion object {
        private const val SERVICES_ROOT_PREFIX = "services_root"
        private const val STREAMS_ROOT_PREFIX = "streams_root"
        private const val PODCAST_ROOT = "podcast_root"
        private const val FAVORITE_ROOT = "favorite_root"
    }

    /**
     * Maps a parent media id to its children, with "/" holding the top-level sections. Each list
     * is stored once and then appended to in place, so a list returned by getOrCreateSection or
     * getOrCreateAlbum keeps filling the map entry.
     */
    private val childrenByParent = mutableMapOf<String, MutableList<MediaMetadataCompat>>()

    init {
        for (mediaItem in musicSource) {
            // valueOf throws IllegalArgumentException when the key is missing or holds an unknown
            // name, so every source item needs a valid type; types without a branch below are
            // skipped.
            val mediaType = MediaType.valueOf(mediaItem.getString("metadata_key_media_type") ?: "")
            when (mediaType) {
                MediaType.STREAM -> {
                    val section = mediaItem.getString(MediaMetadataCompat.METADATA_KEY_ALBUM)
                    // For example, an album "Rock" gives the section id "streams_root/Rock" under
                    // "/", titled "Rock".
                    val displaySectionTitle = "$STREAMS_ROOT_PREFIX/$section"
                    val mediaList = getOrCreateSection(
                        context, displaySectionTitle,
                        section, R.drawable.player_icon_album_channels
                    )
                    mediaList += mediaItem
                }
                MediaType.PODCAST -> {
                    // All podcasts share the single section id "podcast_root", so only the first
                    // podcast's section title names it; later titles are ignored because the
                    // section already exists.
                    val sectionTitle =
                        mediaItem.getString("metadata_key_section") ?: context.getString(
                            R.string.button_tab_podcasts
                        )
                    val mediaList = getOrCreateSection(
                        context, PODCAST_ROOT,
                        sectionTitle, R.drawable.player_icon_album_podcasts
                    )
                    val podcastSeries = mediaItem.getString(MediaMetadataCompat.METADATA_KEY_ALBUM)
                    val artworkUrl = mediaItem.getString("metadata_key_series_image")
                    // The series album is keyed and titled by the bare series title, for example
                    // childrenByParent["Morning Show"], and its episodes are appended to that
                    // list.
                    val seriesMediaList = getOrCreateAlbum(mediaList, podcastSeries, podcastSeries, artworkUrl)
                    seriesMediaList += mediaItem
                }
                MediaType.SERVICE -> {
                    val section = mediaItem.getString(MediaMetadataCompat.METADATA_KEY_ALBUM)
                    // Works like streams but under the services_root prefix, for example
                    // "services_root/News".
                    val displaySectionTitle = "$SERVICES_ROOT_PREFIX/$section"
                    val mediaList = getOrCreateSection(
                        context, displaySectionTitle,
                        section, R.drawable.player_icon_album_services
                    )
                    mediaList += mediaItem
                }
                MediaType.FAVOURITE_STREAM -> {
                    val displaySubtitle = mediaItem.getString(MediaMetadataCompat.METADATA_KEY_ALBUM)
                    // All favourite streams go into the one section "favorite_root/" with a
                    // trailing slash, and it is titled by the first favourite's album.
                    val mediaList = getOrCreateSection(
                        context, "$FAVORITE_ROOT/",
                        displaySubtitle, R.drawable.player_icon_album_favorites
                    )
                    mediaList += mediaItem
                }
                MediaType.FAVOURITE_PODCAST -> {
                    val displaySubtitle = mediaItem.getString(MediaMetadataCompat.METADATA_KEY_ALBUM)
                    val mediaList = getOrCreateSection(
                        context, "$FAVORITE_ROOT/",
                        displaySubtitle, R.drawable.player_icon_album_favorites
                    )
                    // The favourite album id is prefixed, for example "favorite_root/Morning
                    // Show", so it does not share a list with the plain podcast album keyed
                    // "Morning Show".
                    val displaySectionTitle = "$FAVORITE_ROOT/${mediaItem.getString(MediaMetadataCompat.METADATA_KEY_ALBUM)}"
                    val albumTitle = mediaItem.getString(MediaMetadataCompat.METADATA_KEY_ALBUM)
                    val artworkUrl = mediaItem.getString("metadata_key_series_image")
                    // The favourite album entry also carries the series secondary id and the
                    // FAVOURITE_PODCAST type, which plain podcast albums do not.
                    val seriesMediaList = getOrCreateAlbum(mediaList, displaySectionTitle, albumTitle, artworkUrl,
                        mediaItem.getString("metadata_key_secondary_id"),
                        MediaType.FAVOURITE_PODCAST.toString()
                    )
                    seriesMediaList += mediaItem

                }
                else -> Unit
            }
        }
    }

    /**
     * Used for plain podcast series; it passes empty strings for secondary id and media type.
     */
    private fun getOrCreateAlbum(
        mediaList: MutableList<MediaMetadataCompat>,
        displaySectionTitle: String,
        title: String,
        artworkUrl: String?
    ) = getOrCreateAlbum(mediaList, displaySectionTitle, title, artworkUrl, "", "")

    private fun getOrCreateAlbum(
        mediaList: MutableList<MediaMetadataCompat>,
        displaySectionTitle: String,
        title: String,
        artworkUrl: String?,
        secondaryId: String?,
        mediaSourceType: String
    ): MutableList<MediaMetadataCompat> {
        // The lookup uses displaySectionTitle alone, so the title, artwork, secondary id and type
        // only take effect when the album is first created.
        return childrenByParent[displaySectionTitle] ?: createAlbum(
            mediaList,
            displaySectionTitle,
            title,
            artworkUrl,
            secondaryId,
            mediaSourceType
        )
    }

    private fun createAlbum(
        mediaList: MutableList<MediaMetadataCompat>,
        displaySectionTitle: String,
        title: String,
        artworkUrl: String?,
        secondaryId: String?,
        mediaSourceType: String
    ): MutableList<MediaMetadataCompat> {
        // The album entry is browsable, so its children come from get(displaySectionTitle) rather
        // than being played.
        val albumMetadata = MediaMetadataCompat.Builder()
            .apply {
                putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, displaySectionTitle)
                putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, artworkUrl)
                putString("metadata_key_secondary_id", secondaryId)
                putString("metadata_key_media_type", mediaSourceType)
                putLong(MediaMetadataCompat.METADATA_KEY_DOWNLOAD_STATUS, STATUS_NOT_DOWNLOADED)
                putLong("com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS", MediaItem.FLAG_BROWSABLE.toLong())
            }
            .build()
        // The album entry joins its section's list, and a new empty list is registered for its
        // episodes.
        mediaList += albumMetadata
        val seriesMediaList = mutableListOf<MediaMetadataCompat>()
        // The media id was set just above, so getString returns displaySectionTitle here.
        childrenByParent[albumMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)!!] = seriesMediaList
        return seriesMediaList
    }

    /**
     * Returns null for ids that were never created, such as a playable item's own media id.
     */
    override operator fun get(mediaId: String) = childrenByParent[mediaId]

    private fun getOrCreateSection(
        context: Context,
        mediaId: String,
        displaySubtitle: String,
        iconId: Int
    ): MutableList<MediaMetadataCompat> {
        return childrenByParent[mediaId] ?: createRootItem(
            mediaId,
            displaySubtitle,
            Uri.parse("android.resource://${context.packageName}/$iconId")
        )
    }

    private fun createRootItem(
        mediaId: String,
        title: String,
        servicesRootIcon: Uri
    ): MutableList<MediaMetadataCompat> {
        val albumMetadata = MediaMetadataCompat.Builder().apply {
            putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
            putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
            putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, servicesRootIcon.toString())
            putLong("com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS", MediaItem.FLAG_BROWSABLE.toLong())
        }.build()
        // The root list is created with the first section; each later section is appended, so the
        // root lists sections in order of first appearance in the source.
        val rootList = childrenByParent["/"] ?: mutableListOf()
        rootList += albumMetadata
        childrenByParent["/"] = rootList
        val sectionRoot = mutableListOf<MediaMetadataCompat>()
        childrenByParent[albumMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)!!] = sectionRoot
        return sectionRoot
    }

}

package app.media.browse

import android.content.Context
import android.support.v4.media.MediaBrowserCompat.MediaItem
import android.support.v4.media.MediaDescriptionCompat.STATUS_NOT_DOWNLOADED
import android.support.v4.media.MediaMetadataCompat
import com.obvetix.radiolikemee.music.RadioMediaSource
import com.obvetix.radiolikemee.ui.podcast.series.DownloadService
import com.obvetix.regiocastapi.model.PodcastLibrary

object EpisodeMetadataMapper {
    fun populateEpisodeMetadata(
        builder: MediaMetadataCompat.Builder,
        context: Context,
        episode: PodcastLibrary.Episode,
        series: PodcastLibrary.Feed,
        sectionTitle: String?
    ): MediaMetadataCompat.Builder = builder.apply {
        // The episode uuid is the playable media id; the series uuid is stored twice, as secondary
        // id here and as station id below.
        putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, episode.uuid)
        putString("metadata_key_secondary_id", series.uuid)
        // The episode title goes to both artist and display title, and the series title goes to
        // album and display subtitle; MusicBrowseTree groups episodes into series by this album
        // value.
        putString(MediaMetadataCompat.METADATA_KEY_ARTIST, episode.title)
        putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, episode.title)
        putString(MediaMetadataCompat.METADATA_KEY_ALBUM, series.title)
        putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, series.title)
        // This is null when the series has no image; MusicBrowseTree uses it as the artwork of the
        // series album entry.
        putString("metadata_key_series_image", series.image?.getImageForDensity(context))
        // This may be null; MusicBrowseTree then falls back to the podcasts tab string as the
        // section title.
        putString("metadata_key_section", sectionTitle)
        // A downloaded copy is preferred over the remote episode URL
        putString(
            MediaMetadataCompat.METADATA_KEY_MEDIA_URI,
            (DownloadService.findDownloadedFile(episode.uuid, context)?.toURI()?.toString() ?: episode.url)
                ?.replace("http://", "https://") ?: ""
        )
        // The episode image is resolved once and reused for album art and the display icon; both
        // are null when the episode has no image.
        val albumArtUri = episode.image?.getImageForDensity(context)
        putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, albumArtUri)
        putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, albumArtUri)
        putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, episode.number.toLong())
        // The series episode count is written here as a long and again as a string for
        // episode_count, so a feed with 12 episodes yields 12 and "12".
        putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, series.episodes.size.toLong())
        // Marks the episode as playable, unlike the browsable section and album entries that
        // MusicBrowseTree creates.
        putLong("com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS", MediaItem.FLAG_PLAYABLE.toLong())
        putLong(MediaMetadataCompat.METADATA_KEY_DOWNLOAD_STATUS, STATUS_NOT_DOWNLOADED)
        // MusicBrowseTree parses this string with MediaType.valueOf to send the item to its
        // podcast branch.
        putString("metadata_key_media_type", RadioMediaSource.MediaType.PODCAST.toString())
        putLong("metadata_key_duration", episode.duration.toLong())
        putString("metadata_key_station_id", series.uuid)
        putString("metadata_key_episode_number", episode.number.toString())
        putString("metadata_key_episode_count", series.episodes.size.toString())
        putString("metadata_key_is_default_favorite", false.toString())
        putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, "")
        putString("metadata_key_element_description", "--Missing--")
        putString("metadata_key_release_date", "--Missing--")
        // The taxonomy is stored as JSON through the shared Gson instance only when both
        // miscellaneous and iab are non-null; otherwise the key is left out.
        series.miscellaneous?.iab?.let {
            putString("metadata_key_element_taxonomy", GsonHolder.gson.toJson(it))
        }

    }
}

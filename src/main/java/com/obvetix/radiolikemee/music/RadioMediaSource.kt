/*
 * Builds the browsable media catalogue for the player from three server responses (the start page,
 * the podcast library and the sleep aids) and exposes it through iterator(). loadStartPage chains
 * the three fetches, and each one starts only after the previous one succeeds. The results are
 * concatenated, then the alarm pair and the two wrong-direction warning items are appended, and
 * state moves from initializing to initialized or error. Every entry is a MediaMetadataCompat
 * built by buildMetadata or copied from one, with its MediaType stored as a string. Parsing the
 * "foryou" section fills forYouSectionName, favoriteStationIds and favoriteElements, which later
 * stream and podcast parsing read to decide which favourite copies to add.
 */
package com.obvetix.radiolikemee.music

import ads.vast.AdSettings
import ads.vast.AdUrlBuilder
import alarm.AlarmPreferences
import android.content.Context
import android.net.Uri
import android.os.Build
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import app.api.AccountSession
import app.api.ApiClient2
import app.media.browse.EpisodeMetadataMapper
import app.media.browse.GsonHolder
import com.obvetix.radiolikemee.music.RadioMediaSource.MediaType.FAVOURITE_PODCAST
import com.obvetix.radiolikemee.music.RadioMediaSource.MediaType.FAVOURITE_STREAM
import com.obvetix.radiolikemee.music.RadioMediaSource.MediaType.HIDDEN
import com.obvetix.radiolikemee.music.RadioMediaSource.MediaType.PODCAST
import com.obvetix.radiolikemee.music.RadioMediaSource.MediaType.SERVICE
import com.obvetix.radiolikemee.music.RadioMediaSource.MediaType.STREAM
import com.obvetix.radiolikemee.ui.fragments.settings.AudioQuality
import com.obvetix.regiocastapi.model.Config
import com.obvetix.regiocastapi.model.Element
import com.obvetix.regiocastapi.model.PodcastLibrary
import com.obvetix.regiocastapi.model.Section
import com.obvetix.regiocastapi.model.SleepAids
import com.obvetix.regiocastapi.model.SleepAidsEntryX
import com.obvetix.regiocastapi.model.StartPage
import com.obvetix.regiocastapi.model.Taxonomy
import com.example.android.uamp.media.library.AbstractMusicSource
import com.example.android.uamp.media.library.STATE_ERROR
import com.example.android.uamp.media.library.STATE_INITIALIZED
import com.example.android.uamp.media.library.STATE_INITIALIZING
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import de.regiocast.barbaradio.R
import app.podcast.model.ApiError
import images.ElementImageUrls
import app.api2.StatusListener
import app.storage.AppSettings
import app.media.ListenerIdProvider
import preferences.UserPreferences

/**
 * onMediaSourceRefreshed is invoked only after a refresh() whose three fetches all succeed; the
 * first load started from init passes shouldNotify = false, so it never calls it.
 */
class RadioMediaSource(
    val context: Context,
    private val onMediaSourceRefreshed: () -> Unit,
) : AbstractMusicSource() {

    /**
     * Supplies the stored alarm stream id and service URL that buildAlarmItems needs; without
     * both, no alarm items are appended.
     */
    private val alarmPreferences = AlarmPreferences(context)

    /**
     * Receives the config list of every successfully fetched start page before that page is
     * parsed.
     */
    private val startPageCache = AdSettings(context)

    /**
     * Its streamQuality picks the LQ, MQ or HQ URL in elementTitle and addSleepAidItem, so a
     * quality change takes effect only on the next load.
     */
    private val qualityPreferences = AppSettings(context)

    /**
     * Replaced as a whole, and only when all three fetches of a load succeed; until then
     * iterator() keeps serving the previous list, which is empty before the first success.
     */
    private var mediaItems = emptyList<MediaMetadataCompat>()

    /**
     * Set from the name of the "foryou" section when one of its streamplay elements is parsed;
     * favourite stream copies use it as album and section, and they are skipped while it is unset.
     */
    private lateinit var forYouSectionName: String

    /**
     * Element ids of "foryou" streamplay elements, kept across loads since nothing in this class
     * removes them. Streams elsewhere with a matching id are marked as default favourites.
     */
    private val favoriteStationIds = mutableListOf<String>()

    /**
     * "foryou" podcast_series elements; parsePodcastLibrary matches feed uuids against their
     * elementId to add favourite podcast copies with the element's image.
     */
    private val favoriteElements = mutableListOf<Element>()

    init {
        // The first load starts as soon as the object is constructed, so state is initializing
        // right away and stays that way until the asynchronous callbacks report.
        loadStartPage(false)
    }

    /**
     * Type of a media item, stored with its metadata
     */
    enum class MediaType {
        /**
         * Every value is written with toString() under "metadata_key_media_type", and later
         * lookups compare against those strings, so renaming a constant changes the stored value.
         */
        STREAM,
        FAVOURITE_STREAM,
        FAVOURITE_PODCAST,
        PODCAST,
        SERVICE,
        HIDDEN,
        UNKNOWN,
    }

    /**
     * Refresh start page
     */
    override fun refresh() {
        // Reloads all three sources. The current mediaItems stay visible until the new list is
        // complete, and the callback fires only on success.
        loadStartPage(true)
    }

    /**
     * Get iterator with Media Items (defined as a list of MediaMetadataCompat)
     */
    override fun iterator(): Iterator<MediaMetadataCompat> {
        // Iterates over the list as it was when called, because a later load assigns a new list
        // instead of changing this one.
        return mediaItems.iterator()
    }

    /**
     * Parse all sections from start page
     */
    private fun parseStartPage(page: StartPage): List<MediaMetadataCompat> {
        // Shared output list that all sections append to, so items keep start-page section order
        // and element order within each section.
        val list: MutableList<MediaMetadataCompat> = mutableListOf()
        val userPreferences = UserPreferences.getInstance(context)
        val userFavoriteStations = userPreferences.favoriteStations
        // Iris station ids of "foryou" streams, filled by addStreamItem. Stream favourite copies
        // are suppressed for these ids, even in later sections.
        val readyItems = mutableListOf<String>()

        page.sections.forEach { section ->
            val isLoggedIn = AccountSession.getInstance(context).isLoggedIn()
            val config = if (!page.config.isEmpty()) page.config.first() else null
            parseSection(section, list, isLoggedIn, userFavoriteStations, readyItems, config)
        }
        return list
    }

    /**
     * Parse section using its type
     */
    private fun parseSection(
        section: Section,
        list: MutableList<MediaMetadataCompat>,
        isLoggedIn: Boolean,
        userFavoriteStations: List<String>,
        readyItems: MutableList<String>,
        config: Config?,
    ) {
        // Elements are handled by elementType, and other types are skipped. The index becomes the
        // item's track number, so it counts all elements of the section, including skipped ones.
        section.elements.forEachIndexed { index, it ->
            when (it.elementType) {
                "streamplay" -> {
                    // Sections are processed in page order. A "foryou" section must come before
                    // other sections for their copies of its stations to be seen as default
                    // favourites.
                    when (section.internalIdentifier) {
                        "foryou" -> {
                            // Assigned for every "foryou" streamplay element, even one that
                            // canPlayElement rejects, so favourite copies still get a section
                            // name.
                            forYouSectionName = section.name
                            val data = StreamElementData(list, index, section, it, userFavoriteStations, isLoggedIn, true)
                            addStreamItem(data, readyItems, config, true)
                            // The element id is recorded after addStreamItem, whether or not the
                            // element was playable.
                            if (!favoriteStationIds.contains(it.elementId)) {
                                favoriteStationIds.add(it.elementId)
                            }
                        }
                        "alarmchannels" -> addAlarmChannelItem(list, index, section, it)
                        else -> {
                            val data = StreamElementData(
                                list,
                                index,
                                section,
                                it,
                                userFavoriteStations,
                                isLoggedIn,
                                false
                            )
                            // True when the same element id appeared earlier in "foryou" (or in a
                            // previous load). The item is then stored with is_default_favorite
                            // "true" but keeps media type STREAM, because data.isDefaultFavorite
                            // is false here.
                            val alreadyFavorites = favoriteStationIds.contains(it.elementId)
                            addStreamItem(data, readyItems, config, alreadyFavorites)
                        }
                    }
                }
                "audioplay" -> addAudioPlayItem(list, index, section, it)
                "podcast_series" -> {
                    // Only "foryou" podcast series are recorded. They produce no item here; they
                    // affect podcast parsing later in the same load.
                    if (section.internalIdentifier == "foryou") {
                        // Compared with the stream element ids in favoriteStationIds; an element
                        // whose id matches one of them is not added.
                        if (!favoriteStationIds.contains(it.elementId)) {
                            favoriteElements.add(it)
                        }
                    }
                }
            }
        }
    }

    /**
     * Add a stream element; if the user is logged in and has it among the favorites,
     * a favourite copy is added to the "For You" section as well
     */
    private fun addStreamItem(
        data: StreamElementData,
        favoriteStations: MutableList<String>,
        config: Config?,
        isDefaultFavorite: Boolean,
    ) {
        // Elements that canPlayElement rejects produce no item and, for "foryou", record no Iris
        // id in favoriteStations.
        if (canPlayElement(data.element)) {
            val mediaId = data.element.elementId
            // toString() turns a missing Iris id into the text "null", so such elements all share
            // that station id in comparisons.
            val irisId = data.element.elementIrisStationId.toString()
            val streamTitle = elementTitle(data.element)

            // favoriteStations is parseStartPage's list of ready items. A "foryou" stream adds its
            // own Iris id here, so isMissingInHardcodedList below is false for it and for later
            // streams with the same station.
            if (data.isDefaultFavorite == true) {
                favoriteStations.add(irisId)
            }

            val isOnAppServerFavs = data.userFavoriteStations.contains(irisId)
            val isMissingInHardcodedList = !favoriteStations.contains(irisId)
            // Example: the user's saved favourites contain "7" and no "foryou" stream had Iris id
            // 7, so inFavorites is true. If a "foryou" stream had id 7, readyItems holds "7" and
            // inFavorites is false.
            val inFavorites = isOnAppServerFavs && isMissingInHardcodedList

            val builder = MediaMetadataCompat.Builder()
            // Track number is the element's position and track count is the section size. The URL
            // is the quality-selected stream URL with listener parameters added, or "" if that
            // quality has no URL.
            val metadata = buildMetadata(
                builder = builder,
                mediaId = mediaId,
                title = data.element.elementName,
                artImageUrl = ElementImageUrls.imageUrl(data.element, context),
                album = data.section.name,
                section = data.section.name,
                url = buildListenerUri(streamTitle),
                flow = data.index.toLong(),
                stationId = irisId,
                showIrisBanner = data.element.showIrisBanner,
                vastUrl = AdUrlBuilder.buildZoneVastUrl(config, data.element),
                mcFlowId = data.element.mcFlowId,
                mcEpgId = data.element.mcEpgId,
                count = data.section.elements.size.toLong(),
                duration = null,
                mediaType = if (data.isDefaultFavorite == true) FAVOURITE_STREAM else STREAM,
                isDefaultFavorite = isDefaultFavorite
            )
            // The regular item is added before any favourite copy, so the copy follows it directly
            // in the list.
            data.mediaItems.add(metadata.build())

            // forYouSectionName is lateinit. If a saved favourite appears before any "foryou"
            // streamplay element has been parsed, no favourite copy is added.
            if (inFavorites && data.isLoggedIn && ::forYouSectionName.isInitialized) {
                // The copy differs from the regular item only in album and section, which hold the
                // "foryou" name. addFavoriteItem then sets its type to FAVOURITE_STREAM, whatever
                // mediaType says below.
                val favBuilder: MediaMetadataCompat.Builder = MediaMetadataCompat.Builder()
                val metadataItem = buildMetadata(
                    builder = favBuilder,
                    mediaId = mediaId,
                    title = data.element.elementName,
                    artImageUrl = ElementImageUrls.imageUrl(data.element, context),
                    album = forYouSectionName,
                    section = forYouSectionName,
                    url = buildListenerUri(streamTitle),
                    flow = data.index.toLong(),
                    stationId = irisId,
                    showIrisBanner = data.element.showIrisBanner,
                    vastUrl = AdUrlBuilder.buildZoneVastUrl(config, data.element),
                    mcFlowId = data.element.mcFlowId,
                    mcEpgId = data.element.mcEpgId,
                    count = data.section.elements.size.toLong(),
                    duration = null,
                    mediaType = if (data.isDefaultFavorite == true) FAVOURITE_STREAM else STREAM,
                    isDefaultFavorite = isDefaultFavorite
                )
                // Skipped when the shared list already holds a FAVOURITE_STREAM item with the same
                // station id, so a saved station appearing in several sections gets one copy.
                addFavoriteItem(metadataItem.build(), data.mediaItems, FAVOURITE_STREAM)
            }
        }
    }

    /**
     * Groups the inputs for one streamplay element. mediaItems is the shared output list, and
     * isDefaultFavorite is compared with == true, so null acts like false.
     */
    data class StreamElementData(
        val mediaItems: MutableList<MediaMetadataCompat>,
        val index: Int,
        val section: Section,
        val element : Element,
        val userFavoriteStations: List<String>,
        val isLoggedIn: Boolean,
        val isDefaultFavorite : Boolean?,
    )

    /**
     * Every check here reads string flags. Kotlin's toBoolean() is true only for "true" in any
     * letter case, so other non-empty texts count as false.
     */
    private fun canPlayElement(element: Element): Boolean {
        val showFlag = element.mcShow
        /**
         * An element with a non-empty mcShow that is not "true" is hidden whether or not the user
         * is logged in; a null or empty mcShow does not hide it.
         */
        if (!showFlag.isNullOrEmpty() && !showFlag.toBoolean()) {
            return false
        }

        val isStreamLoggedInOnly = element.showLoggedInOnly
        /**
         * A "true" showLoggedInOnly makes login decide the result at once, so mustLogin is then
         * never checked.
         */
        if (isStreamLoggedInOnly != null && isStreamLoggedInOnly.toBoolean()) {
            return AccountSession.getInstance(context).isLoggedIn()
        }

        val isStreamPremiumOnly = element.mustLogin
        if (isStreamPremiumOnly != null && isStreamPremiumOnly.toBoolean()) {
            // With mustLogin "true", the element is playable only for a logged-in user, the same
            // outcome as showLoggedInOnly.
            return AccountSession.getInstance(context).isLoggedIn()
        }
        return true
    }

    /**
     * Despite its name, it returns the element's stream URL for the stored quality, which may be
     * null when the element has no URL for that quality.
     */
    private fun elementTitle(element: Element): String? {
        return when (qualityPreferences.streamQuality) {
            AudioQuality.LQ -> element.mcStreamUrlLq
            AudioQuality.MQ -> element.mcStreamUrlMq
            AudioQuality.HQ -> element.mcStreamUrlHq
        }
    }

    /**
     * Parse section element as a single audio file
     */
    private fun addAudioPlayItem(
        list: MutableList<MediaMetadataCompat>,
        index: Int,
        section: Section,
        element: Element,
    ) {
        // Uses the element's mcAudioFile as the URL as it stands, with no listener parameters;
        // buildMetadata only switches http to https.
        if (canPlayElement(element)) {
            val builder = MediaMetadataCompat.Builder()
            val metadata = buildMetadata(
                builder = builder,
                mediaId = element.elementId,
                title = element.elementName,
                artImageUrl = ElementImageUrls.imageUrl(element, context),
                album = section.name,
                section = section.name,
                url = element.mcAudioFile,
                flow = index.toLong(),
                stationId = null,
                showIrisBanner = null,
                vastUrl = null,
                mcFlowId = null,
                mcEpgId = null,
                count = section.elements.size.toLong(),
                duration = null,
                mediaType = SERVICE
            )
            list.add(metadata.build())
        }
    }

    /**
     * Parse section as alarm audio item
     */
    private fun addAlarmChannelItem(
        list: MutableList<MediaMetadataCompat>,
        index: Int,
        section: Section,
        element: Element,
    ) {
        // Alarm channel elements skip canPlayElement and are always added as HIDDEN. Their URL is
        // the raw stream URL without listener parameters, and they carry flow and EPG ids for
        // later lookups.
        val builder = MediaMetadataCompat.Builder()
        val metadata = buildMetadata(
            builder = builder,
            mediaId = element.elementId,
            title = element.elementName,
            artImageUrl = ElementImageUrls.imageUrl(element, context),
            album = section.name,
            section = section.name,
            url = elementTitle(element),
            flow = index.toLong(),
            stationId = null,
            showIrisBanner = null,
            vastUrl = null,
            mcFlowId = element.mcFlowId,
            mcEpgId = element.mcEpgId,
            count = section.elements.size.toLong(),
            duration = null,
            mediaType = HIDDEN
        )
        list.add(metadata.build())
    }

    /**
     * Build a description of the metadata parameters (the text is not used further)
     */
    private fun logMetadata(
        id: String?,
        name: String?,
        album: String?,
        mediaType: MediaType,
        number: Long?,
        count: Long?,
        url: String?,
        image: String?,
    ) {
        // The pieces are joined with " | " separators, with the image last and no trailing
        // separator.
        StringBuilder().apply {
            append("id = $id | ")
            append("name = $name | ")
            append("album = $album | ")
            append("mediaType = $mediaType | ")
            append("number = $number | ")
            append("count = $count | ")
            append("url = $url | ")
            append("image = $image")
        }
    }

    /**
     * Load start page, podcast library and sleep aids, then update the media items
     */
    private fun loadStartPage(shouldNotify: Boolean) {
        // Set before the request, so a refresh marks the source as initializing while the old
        // mediaItems are still served.
        state = STATE_INITIALIZING
        val client = ApiClient2.getInstance(context)
        val userPreferences = UserPreferences.getInstance(context)

        // The start page id comes from the stored user preferences and is read at each load, so a
        // changed start page applies on the next refresh.
        client.fetchStartPage(userPreferences.getStartPageId(), object : StatusListener<StartPage> {
            // A failed start page fetch sets the error state and leaves mediaItems and the shared
            // favourite fields untouched.
            override fun onError(code: Int, message: String) {
                state = STATE_ERROR
            }

            override fun onStatus(status: String?) {
                // Any status callback is treated as a failure, like onError.
                state = STATE_ERROR
            }

            override fun onResult(response: StartPage, e: ApiError?) {
                // The config is saved and the page parsed before the podcast and sleep-aid
                // fetches. If a later fetch fails, the favourite fields already hold this page's
                // data while mediaItems does not.
                startPageCache.saveConfig(response.config)
                // Parsing must come first, because parsePodcastLibrary reads the favoriteElements
                // it fills.
                val list = parseStartPage(response)
                // The podcast library and the sleep aids are fetched one after the other.
                // Assignment, merging and notification happen only when both succeed; any failure
                // leaves state as error.
                requestPodcastLibrary(
                    onSuccess = { episodes ->
                        requestSleepAids(
                            onSuccess = { aids ->
                                mediaItems = list + episodes + aids
                                mergeAlarmItems()
                                mergeWrongDirectionItems()
                                state = STATE_INITIALIZED
                                if (shouldNotify) onMediaSourceRefreshed()
                            },
                            onError = {
                                state = STATE_ERROR
                            }
                        )
                    },
                    onError = {
                        state = STATE_ERROR
                    })
            }
        })
    }

    /**
     * Fetch podcast library
     */
    private fun requestPodcastLibrary(
        onSuccess: (list: List<MediaMetadataCompat>) -> Unit,
        onError: () -> Unit,
    ) {
        // Each failure callback reports through onError without its code or message; a result is
        // parsed right away and passed to onSuccess.
        val client = ApiClient2.getInstance(context)
        client.fetchPodcastLibrary(object : StatusListener<PodcastLibrary> {
            override fun onError(code: Int, message: String) {
                onError()
            }

            override fun onStatus(status: String?) {
                onError()
            }

            override fun onResult(library: PodcastLibrary, e: ApiError?) {
                // The ApiError argument is not inspected; any result received here counts as
                // success.
                onSuccess(parsePodcastLibrary(context, library))
            }
        })
    }

    /**
     * Fetch sleep aids
     */
    private fun requestSleepAids(
        onSuccess: (list: List<MediaMetadataCompat>) -> Unit,
        onError: () -> Unit,
    ) {
        // Same pattern as requestPodcastLibrary: any error or status callback becomes onError.
        val client = ApiClient2.getInstance(context)
        client.fetchSleepAids(object : StatusListener<SleepAids> {
            override fun onError(code: Int, message: String) {
                onError()
            }

            override fun onStatus(status: String?) {
                onError()
            }

            override fun onResult(response: SleepAids, e: ApiError?) {
                // The entry groups are flattened into one list. A null top-level entry gives null,
                // which parseSleepAids turns into an empty list.
                onSuccess(parseSleepAids(
                    response.result.entry?.flatMap { it.entry }?.toCollection(
                        ArrayList()
                    )
                ))
            }
        })
    }

    /**
     * Parse list of podcast episodes
     */
    private fun parsePodcastLibrary(
        context: Context,
        library: PodcastLibrary?,
    ): ArrayList<MediaMetadataCompat> {
        // Login state and the saved favourites are read once for the whole library, unlike
        // parseStartPage, which reads login state per section.
        val podcastList = ArrayList<MediaMetadataCompat>()
        val userPreferences = UserPreferences.getInstance(context)
        val userFavoriteStations = userPreferences.favoriteStations
        val isLoggedIn = AccountSession.getInstance(context).isLoggedIn()
        // A null library or null feeds gives an empty list. For each episode, the regular item
        // comes first and its favourite copies follow it.
        library?.feeds?.forEach { feed ->
            feed.episodes.forEach { episode ->
                val episodeMetadata =
                    EpisodeMetadataMapper.populateEpisodeMetadata(
                        MediaMetadataCompat.Builder(),
                        context,
                        episode,
                        feed,
                        library.title
                    ).build()
                podcastList.add(episodeMetadata)
                // Requires both login and the feed uuid in the saved favourites; the copy reuses
                // the episode metadata as is, with only its media type set to FAVOURITE_PODCAST.
                if (userFavoriteStations.contains(feed.uuid) && isLoggedIn) {
                    addFavoriteItem(episodeMetadata, podcastList, FAVOURITE_PODCAST)
                }

                // Looks for a "foryou" podcast series whose elementId equals the feed uuid; such a
                // feed gets one more favourite copy per episode.
                val podcastElement = favoriteElements.find { feed.uuid == it.elementId }
                if (podcastElement != null) {
                    // This changes the feed object itself, so every episode of this feed handled
                    // after this point, including its regular items, is mapped with the element's
                    // image text.
                    feed.image = podcastElement.elementImageText
                    val item = EpisodeMetadataMapper.populateEpisodeMetadata(
                        MediaMetadataCompat.Builder(),
                        context,
                        episode,
                        feed,
                        library.title,
                    ).build()
                    // The same addFavoriteItem duplicate check applies, and it looks only at
                    // FAVOURITE_STREAM items in podcastList.
                    addFavoriteItem(item, podcastList, FAVOURITE_PODCAST)
                }
            }
        }
        return podcastList
    }

    /**
     * Parse array of sleep aids entries
     */
    private fun parseSleepAids(arrayList: ArrayList<SleepAidsEntryX>?): ArrayList<MediaMetadataCompat> {
        val mediaList = ArrayList<MediaMetadataCompat>()
        // A null list gives an empty result, and items keep the server order.
        arrayList?.forEach { addSleepAidItem(mediaList, it) }
        return mediaList
    }

    /**
     * Add a sleep aid item to list
     */
    private fun addSleepAidItem(
        mediaList: ArrayList<MediaMetadataCompat>,
        it: SleepAidsEntryX,
    ) {
        // The same quality switch as elementTitle, applied to the sleep aid's own URLs; the chosen
        // URL may be null and then becomes "".
        val url = when (qualityPreferences.streamQuality) {
            AudioQuality.LQ -> it.urlLq
            AudioQuality.MQ -> it.urlMq
            AudioQuality.HQ -> it.urlHq
        }

        // Reads mediaItems before this load assigns the new list, so it matches against the
        // previous load's items; on the first load the list is empty and the EPG id is null.
        val irisItem = mediaItems.firstOrNull { item -> item.getString("metadata_key_flow_id") == it.id }
        val stationId = irisItem?.getString("metadata_key_epg_id")

        val builder = MediaMetadataCompat.Builder()
        // Sleep aids are HIDDEN items with no album, section or track position. Their mediaId and
        // title come from toString(), so missing values become the text "null".
        val metadata = buildMetadata(
            builder = builder,
            mediaId = it.rcElementId.toString(),
            title = it.rcElementName.toString(),
            artImageUrl = it.rcElementImage?.getForDensity(context.resources.displayMetrics.density),
            album = "",
            section = "",
            url = url,
            flow = 0,
            stationId = null,
            showIrisBanner = null,
            vastUrl = null,
            mcFlowId = it.id,
            mcEpgId = stationId,
            count = 0,
            duration = null,
            mediaType = HIDDEN
        )
        mediaList.add(metadata.build())
    }

    /**
     * Create and assign metadata values
     */
    private fun buildMetadata(
        builder: MediaMetadataCompat.Builder,
        mediaId: String?,
        title: String?,
        artImageUrl: String?,
        album: String?,
        section: String?,
        url: String?,
        flow: Long,
        stationId: String?,
        showIrisBanner: String?,
        vastUrl: String?,
        mcFlowId: String?,
        mcEpgId: String?,
        duration: Long?,
        count: Long,
        mediaType: MediaType,
        elementType: String? = null,
        elementDescription: String? = null,
        releaseDate: String? = null,
        episodeNumber: String? = null,
        elementTaxonomy: Taxonomy? = null,
        isDefaultFavorite: Boolean? = null,
    ): MediaMetadataCompat.Builder {

        // Only builds a description and does not affect what is stored in the builder.
        logMetadata(mediaId, title, album, mediaType, flow, count, url, artImageUrl)

        // The flow id is written under both the secondary id key and the flow id key further down.
        builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
        builder.putString("metadata_key_secondary_id", mcFlowId)
        builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, album)
        // Podcast types show the title as artist and display title and the album as subtitle;
        // other types get no subtitle.
        if (mediaType == PODCAST || mediaType == FAVOURITE_PODCAST) {
            builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, title)
            builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title)
            builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, album)
        } else {
            // On API levels above Q, the artist is elementType, which none of this class's calls
            // pass, so it is null there; on older levels it is the title.
            val artist = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) elementType else title
            builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
            builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title)
        }
        builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, url?.replace("http://", "https://").orEmpty())
        builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, artImageUrl)
        builder.putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, flow)
        builder.putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, count)
        builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, elementType)
        // Every item built here is flagged playable under the key that the uamp library code
        // reads.
        builder.putLong(
            "com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS",
            MediaBrowserCompat.MediaItem.FLAG_PLAYABLE.toLong()
        )
        builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, artImageUrl)
        builder.putLong(MediaMetadataCompat.METADATA_KEY_DOWNLOAD_STATUS, 0L)
        builder.putString("metadata_key_media_type", mediaType.toString())
        // A missing duration is stored as -1, which is the case for every call in this class.
        builder.putLong("metadata_key_duration", duration ?: -1L)
        builder.putString("metadata_key_section", section)
        builder.putString("metadata_key_epg_id", mcEpgId)
        builder.putString("metadata_key_flow_id", mcFlowId)
        builder.putString("metadata_key_vast_url", vastUrl)
        builder.putString("metadata_key_show_iris_banner", showIrisBanner)
        builder.putString("metadata_key_station_id", stationId)
        builder.putString("metadata_key_element_description", elementDescription)
        builder.putString("metadata_key_episode_number", episodeNumber)
        builder.putString("metadata_key_release_date", releaseDate)
        // The episode number was already written a few lines above, so this block only writes the
        // same value again.
        if (episodeNumber != null) {
            builder.putString("metadata_key_episode_number", episodeNumber)
        }
        // The taxonomy is stored as Gson JSON text, and only when one is given.
        if (elementTaxonomy != null) {
            builder.putString(
                "metadata_key_element_taxonomy",
                GsonHolder.gson.toJson(elementTaxonomy)
            )
        }
        // Stored as "true" or "false" text. When null, the key is left out, which is the case for
        // every call except addStreamItem.
        if (isDefaultFavorite != null) {
            builder.putString(
                "metadata_key_is_default_favorite", isDefaultFavorite.toString()
            )
        }
        return builder
    }

    /**
     * Add a copy of the item with the given media type, unless a favourite stream
     * with the same station id is already in the list
     */
    private fun addFavoriteItem(
        media: MediaMetadataCompat?,
        list: MutableList<MediaMetadataCompat>,
        mediaType: MediaType,
    ) {
        // Copies every field of the given item, and only the media type is replaced. The source
        // item stays in its list unchanged.
        val mediaBuilder = MediaMetadataCompat.Builder(media)
        mediaBuilder.putString("metadata_key_media_type", mediaType.toString())

        val id = media?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
        val title = media?.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE)
        val album = media?.getString(MediaMetadataCompat.METADATA_KEY_ALBUM)
        val trackNumber = media?.getLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER)
        val trackCount = media?.getLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS)
        // Converting through Uri and back only feeds logMetadata; the stored metadata keeps its
        // original strings.
        val trackUri = media?.let { Uri.parse(it.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI)) }
            .toString()
        val imageUri = media?.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI)
            ?.let { Uri.parse(it).toString() }
        logMetadata(id, title, album, mediaType, trackNumber, trackCount, trackUri, imageUri)

        val metadata = mediaBuilder.build()
        // Only FAVOURITE_STREAM entries count as duplicates, and they are matched by station id; a
        // favourite podcast copy is always added unless the list holds such a matching stream.
        val exists = list.find {
            it.getString("metadata_key_media_type") == FAVOURITE_STREAM.toString() &&
                it.getString("metadata_key_station_id") == metadata.getString("metadata_key_station_id")
        }
        if (exists == null) {
            list.add(metadata)
        }
    }

    /**
     * Append the alarm items to the media items
     */
    private fun mergeAlarmItems() {
        // Nothing is appended when the alarm preferences are incomplete or when the stored stream
        // is not in the list.
        buildAlarmItems()?.let {
            mediaItems = mediaItems + it
        }
    }

    /**
     * Build the alarm items from the stored alarm stream, or null if there are none
     */
    private fun buildAlarmItems(): List<MediaMetadataCompat>? {
        // Both values must be stored; the stream id must also match a media id in mediaItems, so
        // this must run after the new mediaItems is assigned.
        val streamId = alarmPreferences.getStreamId()
        val streamUri = alarmPreferences.getServiceUrl()

        if (streamId == null || streamUri == null) {
            return null
        }

        val list = mutableListOf<MediaMetadataCompat>()
        // Takes the first item with that media id. A "foryou" stream and its favourite copy share
        // the media id, so the first one in list order wins.
        val metadata = mediaItems.firstOrNull {
            it.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == streamId
        }

        if (metadata != null) {
            // The matched stream is copied as a HIDDEN track 1 of 2, while the original item stays
            // as it was.
            val orig = MediaMetadataCompat.Builder(metadata)
            orig.putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, 2)
            orig.putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, 1)
            orig.putString("metadata_key_media_type", HIDDEN.toString())
            val reqMetadata = orig.build()

            // Example: the stored stream "A" gives two items, "alarm_service_id" at track 0 with
            // the stored service URL, then "A" at track 1. Both report a track count of 2 and are
            // added in that order.
            val servicePlay = MediaMetadataCompat.Builder(reqMetadata)
            servicePlay.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "alarm_service_id")
            servicePlay.putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, 0)
            servicePlay.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, streamUri)
            val servicePlayMetadata = servicePlay.build()
            list.add(servicePlayMetadata)
            list.add(reqMetadata)
            return list
        }
        return null
    }

    /**
     * Add element to a list of media items
     */
    private fun mergeWrongDirectionItems() {
        val warningMetadata = buildWrongDirectionItems()
        // Appended after the alarm items on every successful load. Each load builds a fresh list,
        // so the items do not pile up.
        mediaItems = mediaItems + warningMetadata
    }

    /**
     * Build the wrong direction warning items
     */
    private fun buildWrongDirectionItems(): List<MediaMetadataCompat> {
        val list = mutableListOf<MediaMetadataCompat>()
        // The audio is played from a bundled raw resource URI, so it needs no network or listener
        // parameters.
        val wrongDirectionSingle = RawResourceDataSource.buildRawResourceUri(
            R.raw.wwd_i_wrong_direction_german
        ).toString()

        list.add(
            buildWdwItem(
                "media_id_wrong_direction_i",
                wrongDirectionSingle,
                context.getString(R.string.wdw_i_am_wrong)
            )
        )

        val wrongDirectionElse = RawResourceDataSource.buildRawResourceUri(R.raw.wwd_else_wrong_direction_german)
            .toString()

        list.add(
            buildWdwItem(
                "media_id_wrong_direction_else",
                wrongDirectionElse,
                context.getString(R.string.wdw_someone_else_is_wrong)
            )
        )

        return list
    }

    /**
     * Builds the item directly, not through buildMetadata, so it lacks the playable flag, section
     * and track count. The title is a fixed string resource and the message goes into the album
     * field.
     */
    private fun buildWdwItem(
        id: String,
        route: String,
        message: String,
    ): MediaMetadataCompat {
        val builder = MediaMetadataCompat.Builder()
        builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, id)
        builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, context.getString(R.string.wdw_playback_title))
        builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, message)
        builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, "")
        builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, route)
        builder.putString("metadata_key_media_type", HIDDEN.toString())
        builder.putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, 0)

        return builder.build()
    }

    /**
     * Add listener ID/GDPR/ADS data to listener URI
     */
    private fun buildListenerUri(streamUri: String?): String {
        // The default listener id is replaced by the user id when logged in, so the same device
        // sends different ids before and after login.
        var listenerId: String? = ListenerIdProvider.getListenerId(context)
        var isGdpr = false
        var user: String? = null
        var userId: String? = null
        // Only when logged in are the GDPR flag set to true and the user id and id list filled;
        // otherwise those two parameters get null values.
        if (UserPreferences.getInstance(context).isLoggedIn()) {
            isGdpr = true
            userId = UserPreferences.getInstance(context).getUserId()
            listenerId = userId
            user = AdUrlBuilder.buildIdList(context)
        }

        // A missing stream URL gives "", which buildMetadata stores as the media URI. The
        // preferences above have already been read by then.
        if (streamUri == null) return ""
        // Parameters are appended to any existing query. The scheme is always set to https, and
        // the key parameter holds the current Unix time in seconds, so each build yields a
        // different URI.
        return Uri.parse(streamUri)
            .buildUpon()
            .appendQueryParameter("aw_0_req.gdpr", isGdpr.toString())
            .appendQueryParameter("listenerid", listenerId)
            .scheme("https")
            .appendQueryParameter("aw_0_1st.kuid", userId)
            .appendQueryParameter("aw_0_1st.ksg", user)
            .appendQueryParameter("aw_0_1st.key", (System.currentTimeMillis() / 1000).toString())
            .toString()
    }

}

/*
 * Builds SleepData from two sources: MediaItemData from the player and SleepAidsEntryX items from
 * the API. The media type is reduced to "stream", "podcast" or "static". That name decides what
 * goes into id and whether the podcast fields are filled.
 */
package com.obvetix.radiolikemee.ui.fragments.sleep

import com.obvetix.radiolikemee.music.RadioMediaSource
import com.obvetix.radiolikemee.music.model.MediaItemData
import com.obvetix.regiocastapi.model.SleepAidsEntryX
import images.ElementImageUrls

/**
 * For podcasts the result is mediaId, and for streams it is the element's flowId. Any other name,
 * for example "static", gives null.
 */
private fun resolveImageUrl(type: String, mediaItemData: MediaItemData): String? {
    return when (type) {
        "podcast" -> mediaItemData.mediaId
        "stream" -> mediaItemData.elementInfo?.flowId
        else -> null
    }
}

/**
 * Favourite variants fold into their base types; every other media type becomes "static".
 */
private fun RadioMediaSource.MediaType.toTypeName(): String {
    return when (this) {
        RadioMediaSource.MediaType.STREAM,
        RadioMediaSource.MediaType.FAVOURITE_STREAM -> "stream"
        RadioMediaSource.MediaType.PODCAST,
        RadioMediaSource.MediaType.FAVOURITE_PODCAST -> "podcast"
        else -> "static"
    }
}

fun MediaItemData.toSleepData(): SleepData {
    val elementInfo = this.elementInfo
    val imageUrl = elementInfo?.coverUrl
    // A null duration becomes an empty string rather than null.
    val duration = this.duration?.toString().orEmpty()
    val typeName = mediaType.toTypeName()

    // The two branches differ only in the podcast fields. Non-stream items, including "static"
    // ones, also get episode and series values, while streams keep the empty defaults.
    return if (typeName == "stream") {
        SleepData(
            duration = duration,
            id = resolveImageUrl(typeName, this),
            rcElementId = this.mediaId,
            imageUrl = imageUrl,
            rcElementIrisStationId = elementInfo?.stationId,
            rcElementName = this.mediaTitle,
            title = this.mediaTitle,
            type = typeName,
            uid = this.mediaArtist,
            url = this.mediaUri
        )
    } else {
        SleepData(
            duration = duration,
            id = resolveImageUrl(typeName, this),
            rcElementId = this.mediaId,
            imageUrl = imageUrl,
            rcElementIrisStationId = elementInfo?.stationId,
            rcElementName = this.mediaTitle,
            title = this.mediaTitle,
            type = typeName,
            uid = this.mediaArtist,
            url = this.mediaUri,
            episodeId = this.mediaId,
            episodeName = this.mediaTitle,
            podcastId = elementInfo?.seriesId,
            podcastName = elementInfo?.seriesName
        )
    }
}

/**
 * Fields are copied one-to-one. Only imageUrl is computed, through ElementImageUrls with the scale
 * factor, and the podcast fields stay empty.
 */
private fun SleepAidsEntryX.toSleepData(screenScaleFactor: Float): SleepData {
    return SleepData(
        duration = duration,
        id = id,
        rcElementId = rcElementId,
        imageUrl = ElementImageUrls.imageUrlFor(this, screenScaleFactor),
        rcElementIrisStationId = rcElementIrisStationId,
        rcElementName = rcElementName,
        title = title,
        type = type,
        uid = uid,
        url = url
    )
}

/**
 * Keeps the order and size of the input, and an empty list gives an empty list.
 */
fun List<SleepAidsEntryX>.toSleepDataList(screenScaleFactor: Float): List<SleepData> {
    val out = mutableListOf<SleepData>()
    for (item in this) {
        out.add(item.toSleepData(screenScaleFactor))
    }
    return out
}

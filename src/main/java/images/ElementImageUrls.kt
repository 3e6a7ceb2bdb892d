/*
 * Takes the image with text when present, else the plain image, and asks it for the URL that fits
 * the density; no image gives null. Elements and episodes go by context, sleep-aid entries by a
 * scale factor.
 */
package images

import android.content.Context
import com.obvetix.regiocastapi.model.Element
import com.obvetix.regiocastapi.model.Episode
import com.obvetix.regiocastapi.model.SleepAidsEntryX

/**
 * Image URLs for API elements, picked for the screen density. The image with text is the
 * element's image; the plain image is used when it is missing.
 */
object ElementImageUrls {

    @JvmStatic
    fun elementImageUrl(element: Element, context: Context): String? =
        (element.elementImageText ?: element.elementImage)?.getImageForDensity(context)

    /**
     * Gives the same result as elementImageUrl.
     */
    @JvmStatic
    fun imageUrl(element: Element, context: Context): String? = elementImageUrl(element, context)

    @JvmStatic
    fun episodeImageUrl(episode: Episode, context: Context): String? = episode.image?.getImageForDensity(context)

    @JvmStatic
    fun imageUrlFor(entry: SleepAidsEntryX, scale: Float): String? =
        (entry.rcElementImageText ?: entry.rcElementImage)?.getForDensity(scale)
}

/*
 * Rewrites each section's item list in place, so those lists must be mutable.
 */
package util

import android.content.Context
import com.obvetix.radiolikemee.model.HomeSection

/**
 * Readies the start page sections for display: an item that appears twice in a section (the
 * channels spliced into "foryou" may also stand in the start page) is shown once, in its first place.
 */
object HomeSectionUtils {
    @JvmStatic
    fun prepare(sections: List<HomeSection>, context: Context) {
        for (section in sections) {
            val items = section.channelItems
            // ChannelItem.equals compares stream URLs, which web, messenger and podcast series tiles
            // lack, so a repeat also has the same element id
            val unique = items.filterIndexed { index, item -> items.indexOfFirst { it == item && it.elementId == item.elementId } == index }
            // For [A, B, A2], where A2 equals A and has the same element id, indexOfFirst gives 0
            // for A2 rather than 2, so the list becomes [A, B]; lists with no repeat are left
            // untouched.
            if (unique.size != items.size) {
                items.clear()
                items.addAll(unique)
            }
        }
    }
}

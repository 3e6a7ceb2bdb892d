/*
 * Writes and reads a BannerInfo as a parcelable extra under one fixed key, so the sending and
 * receiving sides of the banner broadcast agree on it.
 */
package app.ads

import android.content.Intent
import com.obvetix.radiolikemee.ads.BannerInfo

object BannerIntents {

    fun setBannerInfo(intent: Intent, info: BannerInfo) {
        intent.putBannerInfo(info)
    }

    fun getBannerInfo(intent: Intent): BannerInfo? {
        // Gives null when the intent has no extra under that key.
        return intent.getParcelableExtra("com.obvetix.radiolikemee.ads.banner.ARG_BANNER_INFO")
    }

    private fun Intent.putBannerInfo(info: BannerInfo) {
        putExtra("com.obvetix.radiolikemee.ads.banner.ARG_BANNER_INFO", info)
    }

}

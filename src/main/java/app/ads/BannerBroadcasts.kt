/*
 * Carries BannerInfo between components of one process over LocalBroadcastManager. sendBannerInfo
 * wraps the info in an intent with the banner action, and receivers added through register get
 * only that action. A receiver stays registered until it is passed to unregister, so each register
 * call needs a matching unregister with the same context's manager.
 */
package app.ads

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.obvetix.radiolikemee.ads.BannerInfo

class BannerBroadcasts private constructor() {

    fun sendBannerInfo(context: Context, bannerInfo: BannerInfo) {
        LocalBroadcastManager.getInstance(context).run {
            sendBroadcast(Intent("com.obvetix.radiolikemee.ads.banner.ACTION_BANNER_INFO").also { intent ->
                BannerIntents.setBannerInfo(intent, bannerInfo)
            })
        }
    }

    companion object {

        /**
         * Shared sender; the private constructor leaves this as the only instance.
         */
        val instance = BannerBroadcasts()

        fun register(context: Context, broadcastReceiver: BroadcastReceiver) {
            LocalBroadcastManager.getInstance(context).registerReceiver(
                broadcastReceiver, IntentFilter().apply {
                    addAction("com.obvetix.radiolikemee.ads.banner.ACTION_BANNER_INFO")
                })
        }

        fun unregister(context: Context, broadcastReceiver: BroadcastReceiver) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver)
        }

    }

}

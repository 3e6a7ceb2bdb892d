/*
 * Refreshes scheduled alarms when a broadcast arrives, holding a short wake lock and skipping
 * refreshes that come within ten seconds of the previous one.
 */
package com.obvetix.radiolikemee.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.PowerManager
import alarm.AlarmScheduler2
import app.util.AppLog

class AlarmRefreshReceiver : BroadcastReceiver() {
  override fun onReceive(context: Context, intent: Intent) {
    AppLog.log("AlarmRefreshReceiver", "onReceive: ${intent.action}")

    val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
    val wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "RadioLikemee::AlarmRefreshReceiver")
    // The timeout releases the lock by itself after 3000 ms, so no explicit release is needed.
    wl.acquire(3000)

    val timeInMillis = System.currentTimeMillis()
    // refresh at most once every 10 seconds
    if (timeInMillis > lastRefreshTime + 10000) {
      lastRefreshTime = timeInMillis
      AlarmScheduler2.refreshAlarms(context, false)
    }
  }

  companion object {
    private var lastRefreshTime: Long = 0L
  }
}

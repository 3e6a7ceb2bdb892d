/*
 * Runs wrong-way driver detection as a location-type foreground service. A receiver registered in
 * onCreate maps each incoming action to an alert and passes it to the presenter. The presenter
 * reports states back through broadcastWdwState, which sends them as local broadcasts. Each
 * onStartCommand replaces the presenter with a fresh, started one.
 */
package com.obvetix.radiolikemee.services

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import wdw.WdwActions
import wdw.WdwBroadcasts
import wdw.WdwNotification
import wdw.WdwPresenter
import wdw.WdwReceiverRegistry

class WdwLocationService : Service(), WdwPresenter.View {

  private lateinit var wdwPresenter: WdwPresenter

  private val wdwReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
      val action = intent.action
      if (action != null) {
        // A non-null action that fromBroadcast rejects still becomes WWDInFront.
        val wdwAction =
          if (WdwActions.fromBroadcast(action)) com.bosch.wdw.WdwState.Alert.IAmWWD else com.bosch.wdw.WdwState.Alert.WWDInFront
        wdwPresenter.updateState(wdwAction)
      }
    }
  }

  override fun broadcastWdwState(state: com.bosch.wdw.WdwState) {
    LocalBroadcastManager.getInstance(this).sendBroadcast(WdwBroadcasts.toIntent(state))
  }

  override fun onCreate() {
    super.onCreate()
    WdwReceiverRegistry.register(applicationContext, wdwReceiver)
  }

  override fun onDestroy() {
    super.onDestroy()
    // The presenter exists only after the first onStartCommand.
    if (::wdwPresenter.isInitialized) wdwPresenter.release()
    WdwReceiverRegistry.unregister(applicationContext, wdwReceiver)
  }

  override fun getContext(): Context {
    return applicationContext
  }

  override fun onBind(intent: Intent?): IBinder? {
    return null
  }

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    val notification = WdwNotification(applicationContext).buildNotification()
    // From Q on, the location type is passed to startForeground.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
    else startForeground(1, notification)
    // Releases the previous presenter so that a repeated start does not leave two of them running.
    if (::wdwPresenter.isInitialized) wdwPresenter.release()
    wdwPresenter = WdwPresenter(this)
    wdwPresenter.start()
    return START_NOT_STICKY
  }
}

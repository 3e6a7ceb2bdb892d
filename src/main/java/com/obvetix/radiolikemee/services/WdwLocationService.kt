package com.obvetix.radiolikemee.services

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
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
        val wdwAction =
          if (WdwActions.fromBroadcast(action)) com.bosch.wdw.c_2.a_2.IAmWWD else com.bosch.wdw.c_2.a_2.WWDInFront
        wdwPresenter.updateState(wdwAction)
      }
    }
  }

  override fun broadcastWdwState(state: com.bosch.wdw.c_2) {
    LocalBroadcastManager.getInstance(this).sendBroadcast(WdwBroadcasts.toIntent(state))
  }

  override fun onCreate() {
    super.onCreate()
    WdwReceiverRegistry.register(applicationContext, wdwReceiver)
  }

  override fun onDestroy() {
    super.onDestroy()
    wdwPresenter.release()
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
    startForeground(1, notification)
    wdwPresenter = WdwPresenter(this)
    wdwPresenter.start()
    return START_NOT_STICKY
  }
}

/*
 * Foreground service that takes over a firing alarm, found by id, and ends on a stop or snooze
 * broadcast. start() launches it with the alarm id. onStartCommand looks the alarm up, goes
 * foreground with its notification, takes a wake lock, hands the alarm to the ringer view model
 * and refreshes the schedule. Stop and snooze arrive through a receiver registered in onCreate and
 * removed in onDestroy. Each releases the wake lock, leaves the foreground, stops the service and
 * broadcasts ACTION_ALARM_STOPPED or ACTION_ALARM_SNOOZED.
 */
package com.obvetix.radiolikemee.services

import android.app.Notification
import android.app.Service
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import alarm.AlarmRepository
import alarm.AlarmScheduler2
import alarm.WakeLockHolder
import app.media.browse.MediaSessionConnection
import app.media.browse.PlaybackViewModel
import com.obvetix.radiolikemee.ui.screens.alarm.AlarmRingerViewModel
import com.example.android.uamp.media.MusicService
import notifications.AlarmNotification

class AlarmService : Service() {

  private lateinit var alarmViewModel: AlarmRingerViewModel

  /**
   * Kept so that a later start while an alarm is active can call startForeground again with the
   * same notification.
   */
  private var notification: Notification? = null

  private fun createAlarmViewModel(context: Context): AlarmRingerViewModel {
    val playbackViewModel = PlaybackViewModel(
      context,
      MediaSessionConnection.connect(
        context,
        ComponentName(context, MusicService::class.java)
      )
    )
    return AlarmRingerViewModel(context, playbackViewModel)
  }

  /**
   * Snooze and stop differ only in the view-model call (dismissAlarm versus silenceAlarm) and in
   * the broadcast sent. Both then share the same teardown.
   */
  private fun snooze() {
    alarmViewModel.dismissAlarm()
    sendBroadcast(Intent(ACTION_ALARM_SNOOZED))
    stopSelfAndForeground()
  }

  private fun stop() {
    alarmViewModel.silenceAlarm()
    sendBroadcast(Intent(ACTION_ALARM_STOPPED))
    stopSelfAndForeground()
  }

  private fun stopSelfAndForeground() {
    WakeLockHolder.releaseWakeLock()
    // true removes the foreground notification along with leaving the foreground state.
    stopForeground(true)
    stopSelf()
  }

  private val actionReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
      when (intent?.action) {
        ACTION_STOP -> stop()
        ACTION_SNOOZE -> snooze()
      }
    }
  }

  override fun onCreate() {
    super.onCreate()

    alarmViewModel =
      createAlarmViewModel(applicationContext)

    val actionFilter = IntentFilter()
    actionFilter.addAction(ACTION_STOP)
    actionFilter.addAction(ACTION_SNOOZE)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      // From Android 13 on, a dynamic receiver must declare whether it is exported. NOT_EXPORTED
      // keeps other apps' broadcasts from triggering stop or snooze.
      registerReceiver(actionReceiver, actionFilter, Context.RECEIVER_NOT_EXPORTED)
    } else {
      registerReceiver(actionReceiver, actionFilter)
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    unregisterReceiver(actionReceiver)
  }

  override fun onBind(intent: Intent?): IBinder? {
    return null
  }

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    // -1 marks a missing id. A null intent also skips the lookup and goes straight to the fallback
    // below.
    val alarmId = intent?.getIntExtra(ARG_ALARM_ID, -1)
    intent?.removeExtra(ARG_ALARM_ID)
    if (alarmId != null && alarmId != -1) {
      val alarm = AlarmRepository.findByEntryId(this, alarmId)
      if (alarm != null) {
        // While an alarm is already held, a second id is ignored and control falls through to
        // re-foregrounding with the current notification.
        if (!alarmViewModel.hasAlarm) {
          val notification = AlarmNotification(
            this,
            alarm
          ).buildNotification()
          this.notification = notification
          // Id 1 is also used in the fallback below, so both calls update one notification.
          startForeground(1, notification)
          WakeLockHolder.acquireWakeLock(this)
          alarmViewModel.setAlarm(alarm)
          AlarmScheduler2.refreshAlarms(this, false)
          return START_NOT_STICKY
        }
      }
    }
    // After startForegroundService, the service must call startForeground promptly. It does so
    // when an alarm is active, and otherwise stops itself right away.
    val current = notification
    if (alarmViewModel.hasAlarm && current != null) {
      startForeground(1, current)
    } else {
      stopSelf()
    }
    return START_NOT_STICKY
  }

  companion object {
    private const val ARG_ALARM_ID = "arg_alarm_id"

    private const val ACTION_STOP = "com.obvetix.radiolikemee.notification.ACTION_STOP"
    private const val ACTION_SNOOZE = "com.obvetix.radiolikemee.notification.ACTION_SNOOZE"
    const val ACTION_ALARM_STOPPED =
      "com.obvetix.radiolikemee.services.ACTION_ALARM_STOPPED"
    const val ACTION_ALARM_SNOOZED =
      "com.obvetix.radiolikemee.services.ACTION_ALARM_SNOOZED"

    @JvmStatic
    fun sendStop(context: Context) {
      context.sendBroadcast(Intent(ACTION_STOP))
    }

    @JvmStatic
    fun sendSnooze(context: Context) {
      context.sendBroadcast(Intent(ACTION_SNOOZE))
    }

    @JvmStatic
    fun start(context: Context, alarmId: Int) {
      val serviceIntent = Intent(context, AlarmService::class.java)
      serviceIntent.putExtra(ARG_ALARM_ID, alarmId)
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // From O on, a service started while the app is in the background must use
        // startForegroundService, which pairs with the startForeground call in onStartCommand.
        context.startForegroundService(serviceIntent)
      } else {
        context.startService(serviceIntent)
      }
    }
  }
}

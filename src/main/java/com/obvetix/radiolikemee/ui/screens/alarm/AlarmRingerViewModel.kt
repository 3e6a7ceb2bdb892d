/*
 * Rings an alarm. setAlarm stores the alarm and loads the alarm channels; when they arrive,
 * startAlarm records what was playing, sets the music volume, starts or cancels vibration and
 * picks a sound by alarm type. dismissAlarm and silenceAlarm both stop vibration and playback,
 * which restores the recorded station, and then update the schedule. The start and stop paths
 * share the recorded station, its state code and the vibrating flag, so a stop only restores
 * playback after startAlarm has run.
 */
package com.obvetix.radiolikemee.ui.screens.alarm

import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.TextUtils

import androidx.lifecycle.ViewModel

import app.media.browse.PlaybackViewModel

import com.obvetix.radiolikemee.model.Alarm
import com.obvetix.regiocastapi.model.Element

import alarm.AlarmScheduler
import alarm.AlarmScheduler2
import alarm.ToneMapper

import analytics.AnalyticsEvents2

import app.media.ListenerIdProvider
import app.media.FileExistsTask

import app.util.InputValidator

class AlarmRingerViewModel(
    val context: Context,
    val mediaViewModel: PlaybackViewModel
) : ViewModel() {
    private val vibrator: Vibrator =
        context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    private val audioManager: AudioManager =
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val channelsLoader: AlarmChannelsLoader = AlarmChannelsLoader(context)

    private var vibrating: Boolean = false
    private var alarm: Alarm? = null
    private var currentStation: String? = null
    private var currentStationType: Int = 0

    val hasAlarm: Boolean
        get() = this.alarm != null

    fun setAlarm(newAlarm: Alarm) {
        this.alarm = newAlarm
        loadChannels()
    }

    private fun loadChannels() {
        // The callback reads the alarm field when it fires, not the alarm passed to setAlarm. It
        // therefore starts whichever alarm is current at that moment, and does nothing if none is
        // set.
        channelsLoader.loadChannels { elements ->
            alarm?.let { startAlarm(it, elements) }
        }
    }

    private fun startAlarm(alarm: Alarm, channels: List<Element>) {
        currentStation = mediaViewModel.getPlayableMediaId()
        currentStationType = mediaViewModel.getPlaybackStateCode()

        // Without a stored volume, this uses half the stream maximum by integer division; for
        // example, a maximum of 15 gives 7. Flags 0 means no volume panel is shown.
        val volume = alarm.volume
            ?: audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0)

        // The result is recorded so that stopVibration only acts when this alarm started
        // vibrating.
        vibrating = if (shouldVibrate(context, alarm)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createWaveform(VIBRATION_PATTERN, 0))
            } else {
                vibrator.vibrate(VIBRATION_PATTERN, 0)
            }
            true
        } else {
            vibrator.cancel()
            false
        }

        // Type 0 plays the radio element matching the alarm. It falls back to the default tone
        // mode when there is no network or no match. Type 1 plays the alarm's tone, and any other
        // type starts no sound.
        when (alarm.alarmType) {
            0 -> if (InputValidator.isNetworkConnected(context)) {
                val channelId = findStationName(channels, alarm)
                if (channelId != null) {
                    playAudioUrl(alarm, channelId)
                } else {
                    playDefaultStation()
                }
            } else {
                playDefaultStation()
            }

            1 -> playRingtone(alarm)
        }
    }

    private fun playDefaultStation() {
        playWithOption(ToneMapper.getDefaultMode())
    }

    private fun playWithOption(option: Int) {
        if (mediaViewModel.isActivelyPlaying()) {
            mediaViewModel.stopIfPlaying()
        }
        mediaViewModel.setPlayerOption(option, true)
        AnalyticsEvents2.trackAlarmSound(context)
    }

    /**
     * The sequence is used only when both sequence and narratorId are non-empty. Radio analytics
     * are tracked right away, without waiting for the task's callback.
     */
    private fun playAudioUrl(alarm: Alarm, channelId: String) {
        val sequence = if (!TextUtils.isEmpty(alarm.sequence) && !TextUtils.isEmpty(alarm.narratorId)) {
            alarm.sequence
        } else {
            null
        }

        if (sequence != null) {
            FileExistsTask {
                mediaViewModel.playAlarm(channelId, it)
            }.execute(sequence)
        } else {
            mediaViewModel.playAlarm(channelId, null)
        }
        AnalyticsEvents2.trackRadio(context)
    }

    private fun playRingtone(alarm: Alarm) {
        playWithOption(ToneMapper.findModeByName(alarm.tone.code))
    }

    private fun stopPlayback() {
        mediaViewModel.stopPlayback()
        // The field is copied to a local so the null check allows a smart cast. A recorded state
        // code of 2 prepares the station, and any other code plays it.
        val station = currentStation
        if (station != null) {
            if (currentStationType == 2) {
                mediaViewModel.prepareIfPlaying(station)
            } else {
                mediaViewModel.playMedia(station)
            }
        } else {
            mediaViewModel.stopIfPlaying()
        }
    }

    private fun stopVibration() {
        if (vibrating) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(1, 1))
            }
            vibrator.cancel()
        }
    }

    fun dismissAlarm() {
        stopVibration()
        stopPlayback()
        // Dismiss (the snooze action) replaces any pending snooze of this alarm with a new one ten
        // minutes ahead; silence below keeps the schedule and only sets the silenced flag.
        alarm?.let { AlarmScheduler2.cancelAlarm(context, it); AlarmScheduler2.scheduleSnooze(context, it.alarmId) }
    }

    fun silenceAlarm() {
        stopVibration()
        stopPlayback()
        AlarmScheduler.setSilenced(context, true)
    }

    companion object {
        private val VIBRATION_PATTERN = longArrayOf(0, 100, 1000)

        /**
         * Returns the elementId of the first element whose mcFlowId equals the alarm's
         * radioStreamId. TextUtils.equals treats two nulls as equal, so a null stream id matches
         * the first element with a null mcFlowId.
         */
        private fun findStationName(channels: List<Element>, alarm: Alarm): String? {
            val target = alarm.radioStreamId
            for (element in channels) {
                if (TextUtils.equals(element.mcFlowId, target)) {
                    return element.elementId
                }
            }
            return null
        }

        /**
         * A per-alarm setting wins; only a null value falls back to
         * ListenerIdProvider.getOldVibrationEnabled.
         */
        private fun shouldVibrate(context: Context, alarm: Alarm): Boolean {
            val enabled = alarm.vibrationEnabled
            return if (enabled != null) {
                enabled
            } else {
                ListenerIdProvider.getOldVibrationEnabled(context)
            }
        }
    }
}

/*
 * Receives sleep-screen events; every method has an empty default body, so implementers override
 * only what they need.
 */
package com.obvetix.radiolikemee.ui.fragments.sleep

interface SleepCallback {

    fun onPlayingChanged(isPlaying: Boolean) {}

    fun onParentIdSelected(parentId: String) {}

    fun onSoundUrlSelected(soundUrl: String) {}

    fun onSleepDataSelected(entries: List<SleepData>) {}

}

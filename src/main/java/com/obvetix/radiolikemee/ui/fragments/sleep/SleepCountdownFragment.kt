/*
 * A full-screen countdown that starts playing the chosen item and stops playback when the time is
 * up. onViewCreated starts playback through the shared view model and starts a CountDownTimer that
 * redraws mm:ss each second. onFinish stops the media session and pops this screen. If the state
 * is already saved at that moment, it leaves the pop to onResume through popPending. onDestroy
 * cancels the timer.
 */
package com.obvetix.radiolikemee.ui.fragments.sleep

import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.color.MaterialColors
import com.obvetix.radiolikemee.ui.fragments.MainBaseFragment
import injection.Injector

/**
 * The sleep countdown: plays the chosen channel, sound or episode and stops playback when the
 * chosen minutes ("extraSleepDuration") have run out.
 */
class SleepCountdownFragment : MainBaseFragment() {

    private var timer: CountDownTimer? = null
    private var countdownText: TextView? = null
    /**
     * Set only when the timer finished while the state was saved; onResume then does the pop and
     * clears it.
     */
    private var popPending = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            gravity = Gravity.CENTER
            textSize = 48f
            // drawn over the screen below, so it has its own background and takes the taps
            setBackgroundColor(MaterialColors.getColor(this, android.R.attr.colorBackground))
            isClickable = true
            countdownText = this
        }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val sleep = arguments?.getParcelable<SleepData>("extraSelectedSleep")
        // A missing or zero duration becomes 1, so the timer always runs at least 60,000 ms; 30
        // gives 1,800,000 ms.
        val minutes = (arguments?.getInt("extraSleepDuration") ?: 0).coerceAtLeast(1)
        sleep?.rcElementId?.let { viewModel?.playMedia(it) }
        timer = object : CountDownTimer(minutes * 60_000L, 1_000L) {
            override fun onTick(millisUntilFinished: Long) {
                val seconds = millisUntilFinished / 1000
                // Example: 125,400 ms left gives 125 s and "02:05". %02d is only a minimum width,
                // so a 120-minute timer shows three minute digits, such as "119:59".
                countdownText?.text = String.format("%02d:%02d", seconds / 60, seconds % 60)
            }

            override fun onFinish() {
                countdownText?.text = String.format("%02d:%02d", 0, 0)
                Injector.provideMediaSessionConnection(requireContext()).transportControls.stop()
                // popBackStack after the state is saved would throw, so in that case the pop waits
                // for onResume.
                if (parentFragmentManager.isStateSaved) popPending = true else parentFragmentManager.popBackStack()
            }
        }.start()
    }

    override fun onResume() {
        super.onResume()
        if (popPending) {
            popPending = false
            parentFragmentManager.popBackStack()
        }
    }

    override fun onDestroy() {
        // Cancelling keeps onFinish, which needs requireContext, from running after the fragment
        // is gone.
        timer?.cancel()
        timer = null
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun newInstance(arguments: Bundle): MainBaseFragment =
            SleepCountdownFragment().apply { this.arguments = arguments }
    }
}

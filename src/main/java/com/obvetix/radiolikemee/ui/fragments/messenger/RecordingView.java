/*
 * Binds the voice message panel's views and switches them between the recording and the player
 * state; clicks and user seeks go to the RecordingPresenter, which drives the view back through
 * the show, update and setMaxDuration methods.
 */
package com.obvetix.radiolikemee.ui.fragments.messenger;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

import de.regiocast.barbaradio.R;

/**
 * The voice message panel of the messenger: record and stop, listen to the recording, seek, send, delete or close. Every
 * user action goes to the RecordingPresenter.
 */
class RecordingView {

    private final View root;
    private final View recordingPanel;
    private final View playerPanel;
    private final View playButton;
    private final View pauseButton;
    private final SeekBar seekBar;
    private final TextView recordTimeView;
    /**
     * Set after construction, and the listeners read it on every tap, so setController must run
     * before the user can interact.
     */
    private RecordingPresenter controller;

    RecordingView(View root) {
        this.root = root;
        recordingPanel = root.findViewById(R.id.recordingPanel);
        playerPanel = root.findViewById(R.id.recordingPlayerPanel);
        playButton = root.findViewById(R.id.imageViewRecordingPlay);
        pauseButton = root.findViewById(R.id.imageViewRecordingPause);
        seekBar = root.findViewById(R.id.seekBarRecording);
        recordTimeView = root.findViewById(R.id.textViewRecordTime);
        root.findViewById(R.id.imageViewRecord).setOnClickListener(v -> controller.toggleRecording());
        playButton.setOnClickListener(v -> controller.showPlayback());
        pauseButton.setOnClickListener(v -> controller.hideRecordingView());
        // Send and Delete act on a finished recording, which the player panel shows; Close also stops a running one
        root.findViewById(R.id.textViewRecordingSend).setOnClickListener(v -> { if (playerPanel.isShown()) controller.sendRecordingToChat(); });
        // isShown also needs every ancestor to be visible, so with the whole view hidden neither
        // Send nor Delete acts.
        root.findViewById(R.id.textViewRecordingDelete).setOnClickListener(v -> { if (playerPanel.isShown()) controller.deleteAndReset(); });
        root.findViewById(R.id.textViewRecordingClose).setOnClickListener(v -> controller.closeRecordingView());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags are passed on; updatePlayPosition sets progress with fromUser
                // false, so the presenter's own position updates do not come back as seeks.
                if (fromUser) controller.setPlaybackPosition(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // Starts on the recording panel with the play button, an empty seek bar and 0:00.
        resetView();
    }

    void setController(RecordingPresenter controller) {
        this.controller = controller;
    }

    void showRecordingView() {
        recordingPanel.setVisibility(View.VISIBLE);
        playerPanel.setVisibility(View.GONE);
    }

    void showPlayerView() {
        recordingPanel.setVisibility(View.GONE);
        playerPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Play and pause are kept mutually exclusive: each state shows one button and hides the other.
     */
    void showPauseState() {
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);
    }

    void showPlayState() {
        playButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.GONE);
    }

    void setVisible(boolean visible) {
        root.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    void resetView() {
        showRecordingView();
        showPlayState();
        seekBar.setProgress(0);
        updateRecordTime(0);
    }

    void setMaxDuration(long duration) {
        // Max and progress go through the same int cast, so the presenter must use one unit for
        // setMaxDuration and updatePlayPosition.
        seekBar.setMax((int) duration);
    }

    void updatePlayPosition(long position) {
        seekBar.setProgress((int) position);
    }

    void updateRecordTime(int seconds) {
        // Minutes unpadded, seconds padded to two digits: 75 gives 1:15 and 600 gives 10:00;
        // Locale.ROOT keeps the digits ASCII.
        recordTimeView.setText(String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60));
    }
}

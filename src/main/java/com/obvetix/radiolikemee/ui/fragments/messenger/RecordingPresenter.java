/*
 * Records microphone audio into a 3GP file in the cache directory with MediaRecorder and drives a
 * RecordingView. It uses a PlaybackViewModel both to preview the recording and to pause, then
 * later resume, whatever was playing. toggleRecording moves between IDLE or FINISHED_RECORDING and
 * RECORDING. While recording, a background CountdownRunner posts one tick per second to the main
 * thread and stops the session after 240 ticks. stopRecorder is where the recorder is stopped and
 * released and the interrupted media resumed, and sendRecordingToChat hands the file to
 * MessengerPresenter.sendAudio, so setPresenter must be called first.
 */
package com.obvetix.radiolikemee.ui.fragments.messenger;

import app.media.browse.PlaybackPosition;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;

import app.media.browse.PlaybackViewModel;

import app.util.AppLog;

class RecordingPresenter {

    /**
     * Main-thread handler that the countdown thread posts to, so view updates run on the UI
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final RecordingView recordingView;
    private final PlaybackViewModel viewModel;
    private RecordingState state = RecordingState.IDLE;
    /**
     * Media id that was playing when recording started; stopRecorder plays it again and then
     * clears it.
     */
    private String pendingFilePath;
    private MessengerPresenter presenter;
    private MediaRecorder mediaRecorder;
    private boolean isRecording;
    private Thread recordingThread;
    /**
     * Path of the latest recording. deleteAndReset deletes this file, and sendRecordingToChat
     * nulls it after sending so the sent file is not deleted later.
     */
    private String outputPath;
    RecordingPresenter(
            Fragment fragment,
            Activity activity,
            RecordingView recordingView,
            PlaybackViewModel viewModel
    ) {

        this.viewModel = viewModel;
        pendingFilePath = null;
        // The view receives this controller before the fields below are assigned.
        recordingView.setController(this);
        this.activity = activity;
        this.recordingView = recordingView;

        state = RecordingState.IDLE;

        // Playback position updates drive the seek bar through updateProgress.
        viewModel.getPositionLiveData()
                .observe(fragment, playbackPosition -> RecordingPresenter.this.onDurationUpdate(playbackPosition));
        // The ready flag is observed with the fragment's view lifecycle owner: true shows the
        // pause state, false the play state.
        viewModel.getReadyLiveData().observe(fragment.getViewLifecycleOwner(), aBoolean -> {
            updateViewState(recordingView, aBoolean);
        });
    }

    /**
     * Used for a manual stop and when the countdown reaches its limit. The player view is shown
     * and reset to position 0 so the new recording can be previewed.
     */
    private void stopRecordingSession() {
        recordingView.showPlayerView();
        stopRecorder();
        recordingView.updatePlayPosition(0);
        clearPlaybackStatus();
        onRecordingStopped();
    }

    private void onDurationUpdate(PlaybackPosition position) {
        // Update the view with the new duration and position
        updateProgress(position.getPosition(),position.getDuration());
    }

    private static void updateViewState(RecordingView recordingView, Boolean playWhenReady) {

        if (playWhenReady) {
            recordingView.showPauseState();
        } else {
            recordingView.showPlayState();
        }
    }

    /**
     * Discards the recording: the recorder is stopped before the file is deleted, then the panel
     * is hidden.
     */
    void cancelRecordingSession() {
        stopRecorder();
        deleteAndReset();
        recordingView.setVisible(false);

    }

    void closeRecordingView() {
        recordingView.setVisible(false);
        recordingView.resetView();
        stopRecorder();
        clearPlaybackStatus();
        state = RecordingState.IDLE;
        AppLog.debug("RecordingPresenter", "closeRecordingView record: ");
        onRecordingStopped();
    }

    /**
     * Playback is stopped before the file at outputPath is deleted.
     */
    void deleteAndReset() {
        clearPlaybackStatus();
        if (outputPath != null) {
            new File(outputPath).delete();
        }
        state = RecordingState.IDLE;
        recordingView.resetView();
    }

    void release() {
        clearPlaybackStatus();
        stopRecorder();
    }

    /**
     * From IDLE or FINISHED_RECORDING a new recording starts with a new output file; from
     * RECORDING the session stops.
     */
    void toggleRecording() {
        switch (state) {
            case IDLE:
            case FINISHED_RECORDING:
                recordingView.showRecordingView();
                startRecording();
                break;
            case RECORDING:
                stopRecordingSession();
                break;
        }
    }

    /**
     * Plays the recorded file through the playback view model as a preview.
     */
    private void sendRecordedFile() {

        viewModel.playUrl(outputPath);
    }

    /**
     * The state becomes RECORDING before prepare, so it is set even if the recorder fails. A
     * failed prepare is only logged; start then throws IllegalStateException, which is ignored,
     * leaving isRecording false and no countdown thread running.
     */
    private synchronized void startRecording() {

        state = RecordingState.RECORDING;

        mediaRecorder = new MediaRecorder();


        outputPath = new File(activity.getCacheDir(),
                "audio_" + System.currentTimeMillis() + ".3gp")
                .getAbsolutePath();
        // MediaRecorder needs the output format set before the encoder, and both before prepare.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setOutputFile(outputPath);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            AppLog.error("RecordingPresenter", "Recording prepare() failed");
        }

        try {
            mediaRecorder.start();
            isRecording = true;
            recordingThread = new Thread(new CountdownRunner(this, mainHandler));
            recordingThread.start();
        } catch (IllegalStateException ignored) {
        }

        // Whatever is actively playing is remembered and paused; stopRecorder plays it again.
        if (viewModel.isActivelyPlaying()) {
            pendingFilePath = viewModel.getPlayableMediaId();
            viewModel.pauseIfPlaying();
        } else {
            pendingFilePath = null;
        }
    }

    void showRecordingPanel() {
        recordingView.setVisible(true);
    }

    // Nothing to do once recording has stopped
    private void onRecordingStopped() {
    }

    void hideRecordingView() {
        recordingView.showPlayState();
        clearPlaybackStatus();
    }

    void showPlayback() {
        recordingView.showPauseState();
        sendRecordedFile();
    }

    void setPlaybackPosition(int value) {
        viewModel.seekPlayer(value);
    }

    private synchronized void clearPlaybackStatus() {

        viewModel.stopPlayback();
    }

    /**
     * Later calls find mediaRecorder null and only check pendingFilePath. Interrupting the
     * countdown thread ends its sleep, so it exits without posting a stop. stop() is called only
     * if start succeeded, and a RuntimeException from it is logged; release always follows.
     */
    private synchronized void stopRecorder() {

        if (mediaRecorder != null) {
            state = RecordingState.FINISHED_RECORDING;
            if (recordingThread != null) {
                recordingThread.interrupt();
                recordingThread = null;
            }
            if (isRecording) {
                isRecording = false;
                try {
                    mediaRecorder.stop();
                } catch (RuntimeException e) {
                    AppLog.error("RecordingPresenter", "Recording stop() failed");
                }
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }

        // pendingFilePath is cleared once resumed, so that item plays only once.
        if (!TextUtils.isEmpty(pendingFilePath)) {
            viewModel.playMediaItem(pendingFilePath);
            pendingFilePath = null;
        }
    }

    /**
     * outputPath is cleared only after the file is sent and the view closed, so a later
     * deleteAndReset cannot delete the sent file.
     */
    void sendRecordingToChat() {
        presenter.sendAudio(outputPath);
        AppLog.debug("RecordingPresenter", "closeRecordingView record: ");
        closeRecordingView();
        onRecordingStopped();
        outputPath = null;
    }

    private void updateProgress(long currentSeconds, long totalSeconds) {
        recordingView.setMaxDuration(totalSeconds);
        recordingView.updatePlayPosition(currentSeconds);
    }

    private void updateCountdown(int currentSeconds) {
        recordingView.updateRecordTime(currentSeconds);
    }

    void setPresenter(MessengerPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Counts recording seconds on its own thread and reports them through the handler.
     */
    private static class CountdownRunner implements Runnable {
        private final RecordingPresenter presenter;
        private final Handler handler;

        private CountdownRunner(RecordingPresenter presenter, Handler handler) {
            this.presenter = presenter;
            this.handler = handler;
        }
        @Override
        public void run() {
            try {
                int seconds = 0;
                // Ticks 1 through 240 are posted, each after a one-second sleep, and after the
                // 240th a stop is posted. An interrupt from stopRecorder makes sleep throw, which
                // is caught, so no stop is posted then.
                while (seconds < 240) {
                    Thread.sleep(1000);
                    seconds++;

                    // Copied to an effectively final local so the lambda captures this tick's
                    // value.
                    int finalSeconds = seconds;
                    handler.post(() -> updateCountdown(finalSeconds));
                }
                handler.post(() -> presenter.stopRecordingSession());
            } catch (Exception e) {
                AppLog.debug("CancelRunner", "Recording countdown timer interrupted.+ ");
            }
        }

        private void updateCountdown(int finalSeconds) {
            presenter.updateCountdown(finalSeconds);
        }
    }

    /**
     * toggleRecording treats FINISHED_RECORDING like IDLE.
     */
    private enum RecordingState {
        IDLE,
        RECORDING,
        FINISHED_RECORDING
    }
}

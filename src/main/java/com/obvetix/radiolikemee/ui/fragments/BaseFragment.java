/*
 * Common base for screens. It stamps each fragment with its creation time in milliseconds, finds
 * an optional progress bar in the view, and offers a helper to show a message dialog. The
 * timestamp is set in onCreate and feeds both getRestTag and the screen-tracking call made in
 * onDestroy, so both read null before onCreate.
 */
package com.obvetix.radiolikemee.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import de.regiocast.barbaradio.R;

import app.dialog.AlarmDialogFragment;

import tracking.ScreenTracker;

public class BaseFragment extends Fragment {

    private String creationTime;
    private ProgressBar progressBar;

    private void trackScreenView() {
        ScreenTracker.getInstance(getActivity()).track(getCreationTime());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        creationTime = String.valueOf(System.currentTimeMillis());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        trackScreenView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // May be null when the layout has no view with this id; showProgressBar and
        // hideProgressBar then do nothing.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
    }

    public void showProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /** Tags this screen's requests, so they can be told apart and cancelled together. */
    public String getRestTag() {
        // Example: a fragment of class a.b.C whose creationTime is 1234 gets the tag a.b.C1234.
        return getClass().getName() + creationTime;
    }

    protected String getCreationTime() {
        return creationTime;
    }

    public void showMessageDialog(int id, String message, AlarmDialogFragment.OnAlarmDialogListener listener) {
        // Skips the dialog when there is no activity or it is finishing, or when the fragment is
        // not added or its state is already saved.
        if (getActivity() == null
                || getActivity().isFinishing()
                || !isAdded()
                || isStateSaved()) {
            return;
        }
        AlarmDialogFragment dialogFragment = AlarmDialogFragment.newInstance(id, message);
        dialogFragment.setDismissListener(listener);
        // Each dialog gets a tag built from the current time, so two dialogs shown one after
        // another do not share a tag.
        dialogFragment.show(getActivity().getSupportFragmentManager().beginTransaction(),
                "Dialog" + System.currentTimeMillis());
    }
}

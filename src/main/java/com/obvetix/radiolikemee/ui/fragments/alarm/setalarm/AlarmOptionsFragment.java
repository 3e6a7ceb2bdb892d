/*
 * Edits alarm options: a volume slider sized to the music stream's maximum, plus vibration and
 * snooze switches, all seeded from the arguments given to newInstance. Switch changes only update
 * opacities. The owner reads the chosen values through the getters, which fall back to defaults
 * once the views are unbound.
 */
package com.obvetix.radiolikemee.ui.fragments.alarm.setalarm;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obvetix.radiolikemee.ui.fragments.MainBaseFragment;
import com.obvetix.ui_controls.controls.fonts.CustomTextView;

import de.regiocast.barbaradio.R;

public class AlarmOptionsFragment extends MainBaseFragment implements
        CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.seek_bar_volume) SeekBar volumeBar;
    @BindView(R.id.vibration_toggle_button) SwitchCompat vibrationToggle;
    @BindView(R.id.sleep_toggle_button) SwitchCompat snoozeToggle;
    @BindView(R.id.sleep_title) CustomTextView snoozeTitle;
    @BindView(R.id.vibration_title) CustomTextView vibrationTitle;
    @BindView(R.id.sleep_text) CustomTextView snoozeText;
    @BindView(R.id.vibration_text) CustomTextView vibrationText;

    private int defaultVolume;

    private Unbinder unbinder;

    /**
     * The Boolean parameters are unboxed when stored, so null values cannot be passed.
     */
    public static MainBaseFragment newInstance(int volume, Boolean vibrationEnabled,
                                               Boolean snoozeEnabled) {
        Bundle bundle = new Bundle();
        bundle.putInt("arg_volume", volume);
        bundle.putBoolean("arg_vibration", vibrationEnabled);
        bundle.putBoolean("arg_snooze", snoozeEnabled);
        AlarmOptionsFragment fragment = new AlarmOptionsFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables onOptionsItemSelected for the home button, while onCreateOptionsMenu clears all
        // items.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_alarm_options, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // The volume range comes from the music stream via the system audio service.
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        int volumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeBar.setMax(volumeMax);
        // Half the stream maximum by integer division; for example, a maximum of 15 gives 7. It is
        // used when there are no arguments, and by getVolume after unbinding.
        defaultVolume = volumeMax / 2;
        volumeBar.setProgress(getArguments() != null ? getArguments().getInt("arg_volume") : defaultVolume);

        // Without arguments, a switch starts on.
        vibrationToggle.setChecked(getArguments() == null || getArguments().getBoolean("arg_vibration"));
        // The listener is attached after setChecked, so setup does not fire it; updateAlphas below
        // applies the initial state instead.
        vibrationToggle.setOnCheckedChangeListener(this);

        snoozeToggle.setChecked(getArguments() == null || getArguments().getBoolean("arg_snooze"));
        snoozeToggle.setOnCheckedChangeListener(this);

        updateAlphas();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view field, which the getters below handle with their fallbacks.
        unbinder.unbind();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home navigation goes back through the activity; the item is still passed to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            ComponentActivity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        updateAlphas();
    }

    /**
     * Each row's title, text and switch are fully opaque when enabled and 30% opaque when off.
     */
    private void updateAlphas() {
        boolean isSnoozeEnabled = snoozeToggle.isChecked();
        boolean isVibrationEnabled = vibrationToggle.isChecked();

        snoozeTitle.setAlpha(isSnoozeEnabled ? 1f : .3f);
        snoozeText.setAlpha(isSnoozeEnabled ? 1f : .3f);
        snoozeToggle.setAlpha(isSnoozeEnabled ? 1f : .3f);

        vibrationTitle.setAlpha(isVibrationEnabled ? 1f : .3f);
        vibrationText.setAlpha(isVibrationEnabled ? 1f : .3f);
        vibrationToggle.setAlpha(isVibrationEnabled ? 1f : .3f);
    }

    public int getVolume() {
        // volumeBar is null before onCreateView and after unbind; defaultVolume is still 0 until
        // the first view is created.
        return volumeBar != null ? volumeBar.getProgress() : defaultVolume;
    }

    public boolean isVibrationEnabled() {
        // A null switch reports true, matching the enabled default in onCreateView.
        return vibrationToggle == null || vibrationToggle.isChecked();
    }

    public boolean isSnoozeEnabled() {
        return snoozeToggle == null || snoozeToggle.isChecked();
    }
}

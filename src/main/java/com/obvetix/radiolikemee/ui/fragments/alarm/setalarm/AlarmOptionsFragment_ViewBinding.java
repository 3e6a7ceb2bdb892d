/*
 * Connects the seven bound fields of AlarmOptionsFragment to the matching views of its layout when
 * ButterKnife.bind runs, and nulls them all on unbind. The fragment's getters depend on this
 * nulling to switch to their defaults.
 */
package com.obvetix.radiolikemee.ui.fragments.alarm.setalarm;

import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;

import com.obvetix.ui_controls.controls.fonts.CustomTextView;

import de.regiocast.barbaradio.R;

import butterknife.internal.Utils;

public class AlarmOptionsFragment_ViewBinding implements Unbinder {
    private AlarmOptionsFragment target;

    /**
     * Runs from ButterKnife.bind in onCreateView, before any field is used there.
     */
    public AlarmOptionsFragment_ViewBinding(AlarmOptionsFragment target, View source) {
        this.target = target;

        // Each lookup requires the view to exist with the given type, and the quoted field name
        // appears in the failure message.
        target.volumeBar = Utils.findRequiredViewAsType(source, R.id.seek_bar_volume, "field 'volumeBar'", SeekBar.class);
        target.vibrationToggle = Utils.findRequiredViewAsType(source, R.id.vibration_toggle_button, "field 'vibrationToggle'", SwitchCompat.class);
        target.snoozeToggle = Utils.findRequiredViewAsType(source, R.id.sleep_toggle_button, "field 'snoozeToggle'", SwitchCompat.class);
        target.snoozeTitle = Utils.findRequiredViewAsType(source, R.id.sleep_title, "field 'snoozeTitle'", CustomTextView.class);
        target.vibrationTitle = Utils.findRequiredViewAsType(source, R.id.vibration_title, "field 'vibrationTitle'", CustomTextView.class);
        target.snoozeText = Utils.findRequiredViewAsType(source, R.id.sleep_text, "field 'snoozeText'", CustomTextView.class);
        target.vibrationText = Utils.findRequiredViewAsType(source, R.id.vibration_text, "field 'vibrationText'", CustomTextView.class);
    }

    @Override
    public void unbind() {
        AlarmOptionsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any second unbind throw instead of touching the fragment
        // again.
        this.target = null;

        // After these assignments, getVolume returns defaultVolume and both switch getters return
        // true.
        target.volumeBar = null;
        target.vibrationToggle = null;
        target.snoozeToggle = null;
        target.snoozeTitle = null;
        target.vibrationTitle = null;
        target.snoozeText = null;
        target.vibrationText = null;
    }
}

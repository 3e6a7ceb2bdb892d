/*
 * Connects AlarmActivity's annotated fields and click handlers to its layout. The constructor
 * looks up each required view, assigns the fields, and wires the stop and snooze clicks to the
 * activity's handlers. unbind reverses all of it.
 */
package com.obvetix.radiolikemee.ui.screens.alarm;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.obvetix.ui_controls.controls.fonts.CustomButton;
import com.obvetix.ui_controls.controls.fonts.CustomTextView;

import de.regiocast.barbaradio.R;

public class AlarmActivity_ViewBinding implements Unbinder {
    private AlarmActivity target;

    /**
     * Kept so unbind can remove the click listeners from the same views.
     */
    private View view7f0a032b;
    private View view7f0a0330;

    /**
     * A required view missing from the layout makes the lookup fail here, with an exception naming
     * the field, instead of leaving a null field.
     */
    public AlarmActivity_ViewBinding(final AlarmActivity target, View source) {
        this.target = target;

        target.welcomeText = Utils.findRequiredViewAsType(source, R.id.welcome_message_alarm_preview, "field 'welcomeText'", CustomTextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.stop_button_alarm_preview, "field 'stopButton' and method 'onStopButtonClicked'");
        target.stopButton = Utils.castView(view, R.id.stop_button_alarm_preview, "field 'stopButton'", CustomButton.class);
        view7f0a032b = view;
        // DebouncingOnClickListener drops a click that follows another very quickly, so a fast
        // double tap reaches the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onStopButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.snooze_button_alarm_preview, "field 'snoozeButton' and method 'onSnoozeButtonClicked'");
        target.snoozeButton = view;
        view7f0a0330 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSnoozeButtonClicked();
            }
        });
        target.time = Utils.findRequiredViewAsType(source, R.id.time_alarm_preview, "field 'time'", CustomTextView.class);

    }

    /**
     * A second call throws because target is already null. Clearing the fields and listeners stops
     * the views and the activity from keeping references to each other.
     */
    @Override
    public void unbind() {
        AlarmActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.welcomeText = null;
        target.stopButton = null;
        target.snoozeButton = null;
        target.time = null;

        view7f0a032b.setOnClickListener(null);
        view7f0a032b = null;
        view7f0a0330.setOnClickListener(null);
        view7f0a0330 = null;

    }
}

/*
 * Binds the set-alarm layout's views and click handlers to a SetAlarmFragment. The constructor
 * looks up each required view in the given root, stores typed references in the fragment's fields,
 * and attaches a debounced click listener that forwards to the matching fragment method. It keeps
 * its own reference to every clickable view so unbind can detach those listeners later. The
 * fragment's view fields are usable only between construction and unbind. Calling unbind a second
 * time throws. The weekday buttons get click handlers but no fragment field.
 */
package com.obvetix.radiolikemee.ui.fragments.alarm.setalarm;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.obvetix.ui_controls.controls.SnappingRecyclerView;
import com.obvetix.ui_controls.controls.fonts.CustomDrawableButton;
import com.obvetix.ui_controls.controls.fonts.CustomEditText;
import com.obvetix.ui_controls.controls.fonts.CustomTextView;

import de.regiocast.barbaradio.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * The target is held until unbind; a null target marks the binding as already cleared.
 */
public class SetAlarmFragment_ViewBinding implements Unbinder {
    private SetAlarmFragment target;
    /**
     * These clickable views are kept only so unbind can remove their listeners. The seven weekday
     * views are referenced nowhere else, because the fragment has no fields for them.
     */
    private View viewSelectToneButton;
    private View viewAlarmOptionsButton;
    private View viewRadioAlarmType;
    private View viewToneAlarmType;
    private View viewAlarmNarratorsButton;
    private View viewConfirmButton;
    private View viewMonday;
    private View viewTuesday;
    private View viewWednesday;
    private View viewThursday;
    private View viewFriday;
    private View viewSaturday;
    private View viewSunday;

    /**
     * source must be the inflated layout root. A missing id or a view of the wrong type throws, so
     * every id used here must exist in the fragment's layout with a compatible class.
     */
    public SetAlarmFragment_ViewBinding(final SetAlarmFragment target, View source) {
        this.target = target;
        // findRequiredViewAsType finds and casts in one step. The quoted text names the field in
        // the exception thrown when the view is missing or of another type.
        target.recyclerViewRadioChannels = Utils.findRequiredViewAsType(source, R.id.alarm_channel_recycler_view, "field 'recyclerViewRadioChannels'", RecyclerView.class);
        target.recyclerViewAlarmTypes = Utils.findRequiredViewAsType(source, R.id.alarm_content_type_recycler_view, "field 'recyclerViewAlarmTypes'", RecyclerView.class);
        // radioLayout and toneLayout are taken as plain View, with no cast.
        target.radioLayout = Utils.findRequiredView(source, R.id.set_alarm_radio_layout, "field 'radioLayout'");
        target.toneLayout = Utils.findRequiredView(source, R.id.set_alarm_tone_layout, "field 'toneLayout'");
        // The view is fetched once as View and then cast for the field. The same untyped reference
        // is stored and given the listener. The description names both the field and the click
        // method, for the error message.
        View view = Utils.findRequiredView(source, R.id.select_tone_button_set_alarm, "field 'selectToneButton' and method 'onSelectToneButtonClicked'");
        target.selectToneButton = Utils.castView(view, R.id.select_tone_button_set_alarm, "field 'selectToneButton'", RelativeLayout.class);
        this.viewSelectToneButton = view;
        // DebouncingOnClickListener ignores clicks that arrive while another is being handled. The
        // block is shared by all debounced listeners and lifted on the next main-thread turn, so
        // rapid taps call the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSelectToneButtonClicked();
            }
        });
        // The local view variable is reused for each clickable view. Each one is saved to its own
        // field first, or unbind could not reach it to remove the listener.
        view = Utils.findRequiredView(source, R.id.alarm_options_button, "field 'alarmOptionsButton' and method 'onAlarmOptionsButtonClicked'");
        target.alarmOptionsButton = Utils.castView(view, R.id.alarm_options_button, "field 'alarmOptionsButton'", RelativeLayout.class);
        this.viewAlarmOptionsButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAlarmOptionsButtonClicked();
            }
        });
        // The radio and tone type labels are CustomTextViews that double as buttons, switching the
        // fragment between the two alarm kinds.
        view = Utils.findRequiredView(source, R.id.radio_alarm_type_text_view, "field 'radioAlarmTypeTV' and method 'onRadioButtonClicked'");
        target.radioAlarmTypeTV = Utils.castView(view, R.id.radio_alarm_type_text_view, "field 'radioAlarmTypeTV'", CustomTextView.class);
        this.viewRadioAlarmType = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRadioButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.tone_alarm_type_text_view, "field 'toneAlarmTypeTV' and method 'onToneButtonClicked'");
        target.toneAlarmTypeTV = Utils.castView(view, R.id.tone_alarm_type_text_view, "field 'toneAlarmTypeTV'", CustomTextView.class);
        this.viewToneAlarmType = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onToneButtonClicked();
            }
        });
        // The title, name field and later text views are display-only here: they are bound as
        // fields with no listener, so unbind only nulls them.
        target.alarmContentTypeTitle = Utils.findRequiredViewAsType(source, R.id.alarm_content_type_title, "field 'alarmContentTypeTitle'", CustomTextView.class);
        target.personalNameAlarm = Utils.findRequiredViewAsType(source, R.id.personal_name_alarm, "field 'personalNameAlarm'", CustomEditText.class);
        view = Utils.findRequiredView(source, R.id.alarm_narrators_button, "field 'alarmNarratorsButton' and method 'onNarratorsButtonClicked'");
        target.alarmNarratorsButton = Utils.castView(view, R.id.alarm_narrators_button, "field 'alarmNarratorsButton'", RelativeLayout.class);
        this.viewAlarmNarratorsButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNarratorsButtonClicked();
            }
        });
        target.selectedToneTV = Utils.findRequiredViewAsType(source, R.id.selected_tone_text_view, "field 'selectedToneTV'", CustomTextView.class);
        target.narratorTV = Utils.findRequiredViewAsType(source, R.id.alarm_narrators_text_view, "field 'narratorTV'", CustomTextView.class);
        // The presenter's setupWheel tells the two wheels apart by these ids: wheel_view_hours
        // gets hour options, the other gets minute options.
        target.wheelHours = Utils.findRequiredViewAsType(source, R.id.wheel_view_hours, "field 'wheelHours'", SnappingRecyclerView.class);
        target.wheelMinutes = Utils.findRequiredViewAsType(source, R.id.wheel_view_minutes, "field 'wheelMinutes'", SnappingRecyclerView.class);
        // The view at this id must be a CustomDrawableButton or a subclass, or castView throws.
        view = Utils.findRequiredView(source, R.id.confirm_button_alarm_clock, "field 'confirmButton' and method 'onConfirmButtonClicked'");
        target.confirmButton = Utils.castView(view, R.id.confirm_button_alarm_clock, "field 'confirmButton'", CustomDrawableButton.class);
        this.viewConfirmButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onConfirmButtonClicked();
            }
        });
        target.personalNameLayout = Utils.findRequiredViewAsType(source, R.id.personal_alarm_name_layout, "field 'personalNameLayout'", LinearLayout.class);
        target.setAlarmNarratorsLayout = Utils.findRequiredViewAsType(source, R.id.set_alarm_narrators_layout, "field 'setAlarmNarratorsLayout'", LinearLayout.class);
        // Weekday views are looked up only to attach click handlers, so the description names just
        // the method.
        view = Utils.findRequiredView(source, R.id.alarm_weekday_monday, "method 'onMondayButtonClicked'");
        this.viewMonday = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMondayButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.alarm_weekday_tuesday, "method 'onTuesdayButtonClicked'");
        this.viewTuesday = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTuesdayButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.alarm_weekday_wednesday, "method 'onWednesdayButtonClicked'");
        this.viewWednesday = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onWednesdayButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.alarm_weekday_thursday, "method 'onThursdayButtonClicked'");
        this.viewThursday = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onThursdayButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.alarm_weekday_friday, "method 'onFridayButtonClicked'");
        this.viewFriday = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFridayButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.alarm_weekday_saturday, "method 'onSaturdayButtonClicked'");
        this.viewSaturday = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSaturdayButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.alarm_weekday_sunday, "method 'onSundayButtonClicked'");
        this.viewSunday = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSundayButtonClicked();
            }
        });
    }

    /**
     * Undoes the constructor by clearing the fragment's view fields and every stored listener.
     * Call it once, when the fragment's view goes away. Afterwards the fragment's fields are null
     * and must not be used.
     */
    @Override
    public void unbind() {
        SetAlarmFragment target = this.target;
        // A second call finds target null and throws, because the first call already cleared
        // everything.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target field is nulled first; the local copy serves the rest of the method, so any
        // later call fails the check above.
        this.target = null;
        target.recyclerViewRadioChannels = null;
        target.recyclerViewAlarmTypes = null;
        target.radioLayout = null;
        target.toneLayout = null;
        target.selectToneButton = null;
        target.alarmOptionsButton = null;
        target.radioAlarmTypeTV = null;
        target.toneAlarmTypeTV = null;
        target.alarmContentTypeTitle = null;
        target.personalNameAlarm = null;
        target.alarmNarratorsButton = null;
        target.selectedToneTV = null;
        target.narratorTV = null;
        target.wheelHours = null;
        target.wheelMinutes = null;
        target.confirmButton = null;
        target.personalNameLayout = null;
        target.setAlarmNarratorsLayout = null;
        // Each listener is removed before its view reference is dropped, so the view no longer
        // holds an anonymous listener that points back at the fragment.
        this.viewSelectToneButton.setOnClickListener(null);
        this.viewSelectToneButton = null;
        this.viewAlarmOptionsButton.setOnClickListener(null);
        this.viewAlarmOptionsButton = null;
        this.viewRadioAlarmType.setOnClickListener(null);
        this.viewRadioAlarmType = null;
        this.viewToneAlarmType.setOnClickListener(null);
        this.viewToneAlarmType = null;
        this.viewAlarmNarratorsButton.setOnClickListener(null);
        this.viewAlarmNarratorsButton = null;
        this.viewConfirmButton.setOnClickListener(null);
        this.viewConfirmButton = null;
        this.viewMonday.setOnClickListener(null);
        this.viewMonday = null;
        this.viewTuesday.setOnClickListener(null);
        this.viewTuesday = null;
        this.viewWednesday.setOnClickListener(null);
        this.viewWednesday = null;
        this.viewThursday.setOnClickListener(null);
        this.viewThursday = null;
        this.viewFriday.setOnClickListener(null);
        this.viewFriday = null;
        this.viewSaturday.setOnClickListener(null);
        this.viewSaturday = null;
        this.viewSunday.setOnClickListener(null);
        this.viewSunday = null;
    }
}

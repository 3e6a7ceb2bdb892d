/*
 * Defines how the set-alarm screen drives its presenter: loading channels, setting up the hour and
 * minute wheels, marking weekdays, validating and saving an alarm, and detaching the view.
 */
package com.obvetix.radiolikemee.ui.fragments.alarm.setalarm;

import android.content.Context;
import android.view.View;

import com.obvetix.radiolikemee.model.Alarm;
import com.obvetix.radiolikemee.ui.adapters.WheelAdapter;
import com.obvetix.ui_controls.controls.SnappingRecyclerView;

import java.util.ArrayList;

public interface SetAlarmPresenter {
    void detachView();

    void loadStartPage(Context context);

    void saveAlarm(Context context, Alarm alarm);

    void selectWeekdays(View alarmTimeFragmentView, ArrayList<String> weekdays);

    void setupWheel(Context context, SnappingRecyclerView wheel, WheelAdapter wheelAdapter, SnappingRecyclerView.OnViewSelectedListener listener, int position);

    void validateAlarm(Alarm alarm);
}

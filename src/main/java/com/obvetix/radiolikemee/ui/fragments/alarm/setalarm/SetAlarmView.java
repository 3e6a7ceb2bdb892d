/*
 * Lists the callbacks the set-alarm presenter makes into its screen: progress on and off,
 * prefilling an edited alarm's tone, narrator and name, showing channels, narrators, wheels,
 * errors and validation results, and reporting a saved alarm.
 */
package com.obvetix.radiolikemee.ui.fragments.alarm.setalarm;

import com.obvetix.radiolikemee.model.Alarm;
import com.obvetix.radiolikemee.model.HomeSection;
import com.obvetix.radiolikemee.model.Narrator;
import com.obvetix.radiolikemee.model.Tone;
import com.obvetix.radiolikemee.ui.adapters.WheelAdapter;
import com.obvetix.ui_controls.controls.SnappingRecyclerView;

import items.NarratorItem;

import java.util.ArrayList;

public interface SetAlarmView {
    void hideProgress();

    void onAlarmSaved();

    void onWheelReady(SnappingRecyclerView wheel, WheelAdapter wheelAdapter);

    void setName(String name);

    void setNarrator(Narrator narrator);

    void setTone(Tone alarmTone);

    void showError(String message);

    void showHomeSections(ArrayList<HomeSection> homeSectionArrayList);

    void showNarrators(ArrayList<NarratorItem> narrators);

    void showProgress();

    /**
     * When isValid is false, message holds the text of the last failed check; when isValid is
     * true, message is empty.
     */
    void showValidationResult(Alarm alarm, Boolean isValid, String message);
}

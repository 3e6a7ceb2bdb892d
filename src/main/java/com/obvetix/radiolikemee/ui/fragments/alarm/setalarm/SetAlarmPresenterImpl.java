/*
 * Runs the set-alarm screen's logic: it starts the narrator load on construction, fetches the
 * channel start page, prepares the hour and minute wheels, validates alarms and saves them.
 * Results reach the screen only through the SetAlarmView in view, which each callback checks for
 * null, so detachView silences later callbacks from requests still in flight. A type-0 alarm with
 * a narrator is stored only after the server answers OK. Other type-0 alarms and all type-1 alarms
 * are stored and refreshed in the scheduler straight away. The start page falls back to a cached
 * JSON copy when the fetch reports a status or an error.
 */
package com.obvetix.radiolikemee.ui.fragments.alarm.setalarm;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvetix.radiolikemee.commons.CenterZoomLayoutManager;
import com.obvetix.radiolikemee.model.Alarm;
import com.obvetix.radiolikemee.model.ChannelItem;
import com.obvetix.radiolikemee.model.HomeSection;
import com.obvetix.radiolikemee.ui.adapters.WheelAdapter;
import com.obvetix.regiocastapi.model.Element;
import com.obvetix.regiocastapi.model.Section;
import com.obvetix.regiocastapi.model.StartPage;
import com.obvetix.ui_controls.controls.SnappingRecyclerView;

import de.regiocast.barbaradio.R;

import java.util.ArrayList;
import java.util.List;

import alarm.AlarmRepository;
import alarm.AlarmScheduler2;

import analytics.AnalyticsEvents2;

import app.api.ApiClient;
import app.api.ApiClient2;

import apimodel.SequenceEntry;
import apimodel.SequenceResponse;

import app.api2.StatusListener;

import app.media.DataLoader;
import app.media.ListenerIdProvider;
import preferences.UserPreferences;

import app.podcast.model.ApiError;

import items.NarratorItem;

import app.util.AppLog;
import util.ErrorMessages;
import app.util.InputValidator;
import util.JsonUtils;

/**
 * The presenter also serves as the narrator loader's callback: the constructor passes itself to
 * dataLoader.load, so onLoaded may arrive after detachView.
 */
class SetAlarmPresenterImpl implements SetAlarmPresenter, DataLoader.DataLoaderCallback<NarratorItem> {
    /**
     * The context given at construction is used by validateAlarm for strings and by
     * saveAlarmLocally. saveAlarm and loadStartPage use their own context argument instead.
     */
    private Context context;
    private String requestTag;
    /**
     * view is null after detachView; each callback checks it before touching the screen.
     */
    private SetAlarmView view;

    /**
     * Shows progress and prefills the tone, narrator and name of a given alarm, each only when
     * non-null. It then starts the narrator load, and onLoaded later hides the progress. The load
     * starts even with a null view; its result is then dropped.
     */
    SetAlarmPresenterImpl(SetAlarmView view, DataLoader<NarratorItem> dataLoader, Context context, Bundle bundle, Alarm alarm, String requestTag) {
        this.view = view;
        this.context = context;
        this.requestTag = requestTag;
        if (view != null) {
            view.showProgress();
            if (alarm != null) {
                if (alarm.getTone() != null) {
                    view.setTone(alarm.getTone());
                }
                if (alarm.getNarrator() != null) {
                    view.setNarrator(alarm.getNarrator());
                }
                if (alarm.getPersonalizedName() != null) {
                    view.setName(alarm.getPersonalizedName());
                }
            }
        }
        dataLoader.load(this, context, bundle);
    }

    /**
     * Cancels all scheduled alarms, deletes the given alarm, then schedules the next remaining
     * one. Cancelling first keeps the deleted alarm from staying scheduled.
     */
    private void saveAlarmLocally(Alarm alarm) {
        AlarmScheduler2.cancelAllAlarms(this.context);
        AlarmRepository.deleteAlarm(this.context, alarm);
        AlarmScheduler2.scheduleNextFirstAlarm(this.context, true, null);
    }

    /**
     * For example, the hours wheel at position 7 jumps to 1073741823 − 14 + 7 = 1073741816, and
     * the minutes wheel at position 7 jumps to 1073741823 − 2 + 7 = 1073741828. The wheel is made
     * visible only after the jump.
     */
    private static void scrollWheelToPosition(SnappingRecyclerView wheel, int position) {
        // Start near the middle of the endless wheel so it can be scrolled both ways
        wheel.getLayoutManager().scrollToPosition((1073741823 - (wheel.getId() == R.id.wheel_view_hours ? 14 : 2)) + position);
        wheel.setVisibility(View.VISIBLE);
    }

    /**
     * Builds one HomeSection per section. Only elements whose mcShow is the string "true" become
     * ChannelItems. A section with none of them is still passed on, with an empty channel list.
     */
    private void showStartPage(StartPage startPage) {
        // No cached start page yet (fromJson of null): nothing to show.
        if (startPage == null) return;
        ArrayList<HomeSection> homeSections = new ArrayList<>();
        for (Section section : startPage.getSections()) {
            HomeSection homeSection = new HomeSection(section);
            ArrayList<ChannelItem> channelItems = new ArrayList<>();
            for (Element element : section.getElements()) {
                if (element.getMcShow() != null && element.getMcShow().equals("true")) {
                    channelItems.add(new ChannelItem(element, this.context));
                }
            }
            homeSection.setChannelItems(channelItems);
            homeSections.add(homeSection);
        }
        SetAlarmView setAlarmView = this.view;
        if (setAlarmView != null) {
            setAlarmView.showHomeSections(homeSections);
        }
    }

    /**
     * Every outcome ends in showStartPage. onResult caches the fresh page as JSON before showing
     * it, while onStatus and onError show the last cached copy instead.
     */
    @Override
    public void loadStartPage(final Context context) {
        ApiClient2.getInstance(context).fetchStartPage(UserPreferences.getInstance(context).getStartPageKey(), new StatusListener<StartPage>() {
            @Override
            public void onStatus(String status) {
                showStartPage(JsonUtils.fromJson(ListenerIdProvider.getStartPageJson(context), StartPage.class));
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                showStartPage(JsonUtils.fromJson(ListenerIdProvider.getStartPageJson(context), StartPage.class));
            }

            @Override
            public void onResult(StartPage result, ApiError error) {
                // The page is cached before it is shown, so a later failed fetch can still show
                // it.
                ListenerIdProvider.setStartPageJson(context, JsonUtils.toJson(result));
                showStartPage(result);
            }
        });
    }

    /**
     * Shows progress, then branches on alarm type. The narrator flag sent to analytics comes from
     * the hideAlarmNarrator resource, not from the alarm.
     */
    @Override
    public void saveAlarm(final Context context, final Alarm alarm) {
        if (this.view != null) {
            this.view.showProgress();
        }
        AppLog.debug(AlarmRepository.toJson(alarm));
        boolean isAlarmNarratorVisible = !context.getResources().getBoolean(R.bool.hideAlarmNarrator);
        // Type 0 is tracked as a Stream alarm and type 1 as a Tone alarm; any other type does
        // nothing.
        switch (alarm.getAlarmType()) {
            case 0:
                if (alarm.getNarrator() != null) {
                    // With a narrator, the server must accept the alarm first. Nothing is stored
                    // locally until the reply arrives.
                    ApiClient.setAlarm(context, AlarmRepository.toJson(alarm), new Response.Listener<SequenceResponse>() {
                        @Override
                        public void onResponse(SequenceResponse response) {
                            // Only the first entry is read; a reply with no entries changes
                            // nothing.
                            if (response != null && response.getResult() != null && response.getResult().getEntries() != null && !response.getResult().getEntries().isEmpty()) {
                                if (TextUtils.equals(((SequenceEntry) response.getResult().getEntries().get(0)).status, "OK")) {
                                    // An existing alarm with the same id is removed and the
                                    // schedule rebuilt, so an edit replaces the alarm instead of
                                    // duplicating it. The server's entry is then stored with the
                                    // alarm.
                                    Alarm oldAlarm = AlarmRepository.findById(context, alarm.getAlarmId());
                                    if (oldAlarm != null) {
                                        AlarmScheduler2.cancelAllAlarms(context);
                                        AlarmRepository.deleteAlarm(context, oldAlarm);
                                        AlarmScheduler2.scheduleNextFirstAlarm(context, true, null);
                                    }
                                    AlarmRepository.saveAlarm(context, alarm, (SequenceEntry) response.getResult().getEntries().get(0));
                                    AlarmScheduler2.refreshAlarms(context, Boolean.valueOf(false));
                                    if (SetAlarmPresenterImpl.this.view != null) {
                                        // Analytics is sent here only while a view is attached,
                                        // whereas the tone branch tracks regardless.
                                        AnalyticsEvents2.trackAlarmSet(context, AlarmSourceType.Stream.getValue(), isAlarmNarratorVisible, InputValidator.formatTime(alarm.getHour(), alarm.getMinute()));
                                        SetAlarmPresenterImpl.this.view.onAlarmSaved();
                                    }
                                } else if (SetAlarmPresenterImpl.this.view != null) {
                                    // A non-OK status is turned into a message by its statusCode.
                                    SetAlarmPresenterImpl.this.view.showError(ErrorMessages.getMessage(context, ((SequenceEntry) response.getResult().getEntries().get(0)).statusCode));
                                }
                                AppLog.info("SetAlarmResponse", ((SequenceEntry) response.getResult().getEntries().get(0)).message);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            AppLog.info("SetAlarmResponse", "Error");
                            SetAlarmView currentView = SetAlarmPresenterImpl.this.view;
                            if (currentView != null) {
                                currentView.showError(error.getMessage());
                            }
                        }
                    }, this.requestTag);
                    // The return ensures that the local save below runs only for alarms without a
                    // narrator.
                    return;
                }
                //if narrator null
                Alarm oldAlarm = AlarmRepository.findById(context, alarm.getAlarmId());
                if (oldAlarm != null) {
                    AlarmScheduler2.cancelAllAlarms(context);
                    AlarmRepository.deleteAlarm(context, oldAlarm);
                    AlarmScheduler2.scheduleNextFirstAlarm(context, true, null);
                }
                // No server entry exists on this path, so null is stored with the alarm.
                AlarmRepository.saveAlarm(context, alarm, null);
                AlarmScheduler2.refreshAlarms(context, Boolean.valueOf(false));
                if (SetAlarmPresenterImpl.this.view != null) {
                    AnalyticsEvents2.trackAlarmSet(context, AlarmSourceType.Stream.getValue(), isAlarmNarratorVisible, InputValidator.formatTime(alarm.getHour(), alarm.getMinute()));
                    SetAlarmPresenterImpl.this.view.onAlarmSaved();
                }
                break;
            case 1:
                // Tone alarms never contact the server. refreshAlarms gets true here but false in
                // the stream branch.
                Alarm existingAlarm = AlarmRepository.findById(context, alarm.getAlarmId());
                if (existingAlarm != null) {
                    AppLog.debug("Delete alarm with Id: " + existingAlarm.getAlarmId());
                    saveAlarmLocally(existingAlarm);
                }
                AlarmRepository.saveAlarm(context, alarm, null);
                AlarmScheduler2.refreshAlarms(context, Boolean.valueOf(true));
                if (this.view != null) {
                    this.view.onAlarmSaved();
                }
                AnalyticsEvents2.trackAlarmSet(context, AlarmSourceType.Tone.getValue(), isAlarmNarratorVisible, InputValidator.formatTime(alarm.getHour(), alarm.getMinute()));
                return;
            default:
                return;
        }
    }

    /**
     * Marks as selected each TextView child of alarm_weekdays_layout whose tag string is in
     * selectedDays. Non-TextView children are skipped, other buttons are left as they were, and an
     * empty list does nothing.
     */
    @Override
    public void selectWeekdays(View fragmentView, ArrayList<String> selectedDays) {
        if (selectedDays.size() > 0) {
            LinearLayout selectedLayout = (LinearLayout) fragmentView.findViewById(R.id.alarm_weekdays_layout);
            for (int j = 0; j < selectedLayout.getChildCount(); j++) {
                View button = selectedLayout.getChildAt(j);
                if ((button instanceof TextView) && selectedDays.contains(button.getTag().toString())) {
                    ((TextView) button).setSelected(true);
                }
            }
        }
    }

    /**
     * Call this when the screen goes away. Pending network callbacks still run but no longer reach
     * it.
     */
    @Override
    public void detachView() {
        this.view = null;
    }

    /**
     * Keeps narrators whose first property value is "true"; a narrator with no properties is left
     * out.
     */
    @Override
    public void onLoaded(List<NarratorItem> data) {
        ArrayList<NarratorItem> newData = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            if (!data.get(i).getProperties().entries.isEmpty() && data.get(i).getProperties().entries.get(0).value.equals("true")) {
                newData.add(data.get(i));
            }
        }
        // Progress is hidden only here, so the screen's spinner stays until the narrator list
        // arrives. That includes the empty list NarratorsLoader delivers on error.
        SetAlarmView setAlarmView = this.view;
        if (setAlarmView != null) {
            setAlarmView.showNarrators(newData);
            this.view.hideProgress();
        }
    }

    /**
     * Sets a vertical CenterZoomLayoutManager, an adapter of hour or minute options chosen by the
     * wheel's id, and the selection listener. The passed-in wheelAdapter is replaced, so the
     * caller must take the real adapter from onWheelReady.
     */
    @Override
    public void setupWheel(Context context, SnappingRecyclerView wheel, WheelAdapter wheelAdapter, SnappingRecyclerView.OnViewSelectedListener wheelOnViewSelectedListener, int position) {
        wheel.setOrientation(SnappingRecyclerView.Orientation.VERTICAL);
        wheel.setHasFixedSize(true);
        wheel.setLayoutManager(new CenterZoomLayoutManager(context, 1, false, false));
        wheelAdapter = new WheelAdapter(context, wheel.getId() == R.id.wheel_view_hours ? AlarmRepository.hourOptions() : AlarmRepository.minuteOptions());
        wheel.setAdapter(wheelAdapter);
        wheel.setOnViewSelectedListener(wheelOnViewSelectedListener);
        // The scroll runs 200 ms later, so onWheelReady below fires before the wheel reaches its
        // position.
        wheel.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollWheelToPosition(wheel, position);
            }
        }, 200);
        if (this.view != null) {
            this.view.onWheelReady(wheel, wheelAdapter);
        }
    }

    /**
     * Each failing check overwrites errorMessage, so the last one wins. For example, a type-0
     * alarm with no days and no radio stream id reports the channel error, not the weekday one.
     * Without a view, nothing is checked.
     */
    @Override
    public void validateAlarm(Alarm alarm) {
        String errorMessage = "";
        Boolean isValid = Boolean.valueOf(true);
        if (this.view != null) {
            if (alarm.getSelectedDays().size() <= 0) {
                isValid = Boolean.valueOf(false);
                errorMessage = this.context.getResources().getString(R.string.error_alarm_weekdays_is_empty);
            }
            switch (alarm.getAlarmType()) {
                case 0:
                    if (alarm.getRadioStreamId() == null) {
                        isValid = Boolean.valueOf(false);
                        errorMessage = this.context.getResources().getString(R.string.error_alarm_channel_is_empty);
                    }
                    // A missing narrator fails only when content types were chosen.
                    if (alarm.getNarrator() == null && alarm.getContentTypes().size() > 0) {
                        isValid = Boolean.valueOf(false);
                        errorMessage = this.context.getResources().getString(R.string.error_alarm_narrator_is_empty);
                    }
                    break;
                case 1:
                    if (alarm.getTone() == null) {
                        isValid = Boolean.valueOf(false);
                        errorMessage = this.context.getResources().getString(R.string.error_alarm_tone_is_empty);
                    }
            }
            this.view.showValidationResult(alarm, isValid, errorMessage);
        }
    }
}

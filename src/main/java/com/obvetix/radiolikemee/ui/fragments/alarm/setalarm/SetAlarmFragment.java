/*
 * Lets the user create or edit an alarm: a time picked on two wrapping wheels, weekdays, and
 * either a radio channel (type 0) or a tone (type 1), plus narrator, content types, name and sound
 * options. onCreateView reads an optional alarm to edit from the arguments, seeds the fields from
 * it or from defaults, builds the presenter and asks it to set up the wheels and load the start
 * page. The presenter answers through the SetAlarmView methods such as showHomeSections and
 * showNarrators. Clicks, wheel scrolls and results from the tone and narrator screens update
 * fields held on the fragment. Saving checks weekdays and lead time locally, builds an Alarm,
 * passes it to presenter.validateAlarm, and showValidationResult sends a valid alarm on to
 * presenter.saveAlarm.
 */
package com.obvetix.radiolikemee.ui.fragments.alarm.setalarm;

import app.api.model.Profile;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obvetix.radiolikemee.model.Alarm;
import com.obvetix.radiolikemee.model.ChannelItem;
import com.obvetix.radiolikemee.model.HomeSection;
import com.obvetix.radiolikemee.model.Narrator;
import com.obvetix.radiolikemee.model.Tone;
import com.obvetix.radiolikemee.ui.adapters.AlarmChannelDataAdapter;
import com.obvetix.radiolikemee.ui.adapters.AlarmTypesAdapter;
import com.obvetix.radiolikemee.ui.adapters.WheelAdapter;
import com.obvetix.radiolikemee.ui.fragments.MainBaseFragment;
import com.obvetix.radiolikemee.ui.fragments.alarm.narrators.NarratorResultReceiver;
import com.obvetix.radiolikemee.ui.fragments.alarm.narrators.NarratorsFragment;
import com.obvetix.radiolikemee.ui.fragments.alarm.tones.SelectToneFragment;
import com.obvetix.radiolikemee.ui.fragments.alarm.tones.ToneResultReceiver;
import com.obvetix.ui_controls.controls.SnappingRecyclerView;
import com.obvetix.ui_controls.controls.fonts.CustomDrawableButton;
import com.obvetix.ui_controls.controls.fonts.CustomEditText;
import com.obvetix.ui_controls.controls.fonts.CustomTextView;

import de.regiocast.barbaradio.R;

import app.api.AccountSession;

import alarm.AlarmRepository;
import alarm.AlarmScheduler2;

import analytics.TrackerDispatcher;

import app.dialog.AlarmDialogFragment;

import app.media.ListenerIdProvider;
import helpers.MessageHelper;
import app.media.SpacingDecoration;
import preferences.UserPreferences;

import app.util.AppLog;
import utils.ButtonStyler;
import app.util.InputValidator;

import items.NarratorItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * Set Alarm fragment
 */

public class SetAlarmFragment extends MainBaseFragment implements SetAlarmView,
    AlarmChannelDataAdapter.ChannelClickListener, NarratorResultReceiver.ResultCallback, ToneResultReceiver.ResultCallback,
    AlarmTypesAdapter.AlarmTypeClickListener {
  /**
   * Records the hour under the wheel's centre. The wheel position is taken modulo the number of
   * hour options, so a wheel that scrolls past its end wraps; with 24 options, position 50 gives
   * hour 2.
   */
  private SnappingRecyclerView.OnViewSelectedListener hoursScrollListener = new SnappingRecyclerView.OnViewSelectedListener() {
    @Override
    public void onViewSelected(View view, int position) {
      selectedHour = position % AlarmRepository.hourOptions().size();
    }

    @Override
    public void onNothingSelected() {
    }
  };
  /**
   * Same wrapping as the hours wheel: the position modulo the number of minute options gives the
   * minute, so with 60 options position 125 gives minute 5.
   */
  private SnappingRecyclerView.OnViewSelectedListener minutesScrollListener = new SnappingRecyclerView.OnViewSelectedListener() {
    @Override
    public void onViewSelected(View view, int position) {
      selectedMinute = position % AlarmRepository.minuteOptions().size();
    }

    @Override
    public void onNothingSelected() {
    }
  };

  /**
   * Holds the tone picker; shown only while alarmType is 1.
   */
  @BindView(R.id.set_alarm_tone_layout)
  View toneLayout;
  /**
   * Holds the channel grid; shown only while alarmType is 0.
   */
  @BindView(R.id.set_alarm_radio_layout)
  View radioLayout;
  @BindView(R.id.set_alarm_narrators_layout)
  LinearLayout setAlarmNarratorsLayout;
  @BindView(R.id.alarm_narrators_text_view)
  CustomTextView narratorTV;
  @BindView(R.id.personal_name_alarm)
  CustomEditText personalNameAlarm;
  @BindView(R.id.confirm_button_alarm_clock)
  CustomDrawableButton confirmButton;
  @BindView(R.id.alarm_options_button)
  RelativeLayout alarmOptionsButton;
  @BindView(R.id.alarm_narrators_button)
  RelativeLayout alarmNarratorsButton;
  @BindView(R.id.select_tone_button_set_alarm)
  RelativeLayout selectToneButton;
  @BindView(R.id.selected_tone_text_view)
  CustomTextView selectedToneTV;
  @BindView(R.id.personal_alarm_name_layout)
  LinearLayout personalNameLayout;
  @BindView(R.id.alarm_channel_recycler_view)
  RecyclerView recyclerViewRadioChannels;
  @BindView(R.id.alarm_content_type_recycler_view)
  RecyclerView recyclerViewAlarmTypes;
  @BindView(R.id.radio_alarm_type_text_view)
  CustomTextView radioAlarmTypeTV;
  @BindView(R.id.tone_alarm_type_text_view)
  CustomTextView toneAlarmTypeTV;
  @BindView(R.id.alarm_content_type_title)
  CustomTextView alarmContentTypeTitle;
  @BindView(R.id.wheel_view_hours)
  SnappingRecyclerView wheelHours;
  @BindView(R.id.wheel_view_minutes)
  SnappingRecyclerView wheelMinutes;


  /**
   * Released in onDestroyView, after which none of the bound views may be touched.
   */
  private Unbinder unbinder;
  /**
   * 0 means a radio alarm and 1 a tone alarm; setAlarmType sets it to one of the two, so
   * buildAlarm only sees 0 or 1.
   */
  private int alarmType = 0;
  /**
   * Stream id of the chosen channel; set from the edited alarm, the arguments or a channel click,
   * and cleared to null when a tone is picked.
   */
  private String channelFlowId;
  private Alarm editingAlarm;
  private ArrayList<ChannelItem> channelItems = new ArrayList<>();
  /**
   * Content type names toggled on and off by onAlarmTypeClicked and written into the alarm as they
   * stand.
   */
  private ArrayList<String> alarmTypeNames = new ArrayList<>();
  /**
   * Holds the tag strings of the selected weekday buttons; saveAlarm sorts it and refuses to save
   * when it is empty.
   */
  private ArrayList<String> selectedWeekdays = new ArrayList<>();
  private SetAlarmPresenter presenter;

  /**
   * Volume and the two flags below are sent to the options screen and written into the saved
   * alarm; setSoundSettings replaces them.
   */
  private int volume;
  private Boolean soundEnabled;
  private Boolean vibrationEnabled;

  private NarratorResultReceiver narratorReceiver;
  private ToneResultReceiver toneReceiver;

  private String postalCode;
  private Narrator selectedNarrator;

  private Tone selectedTone;
  private String defaultAlarmName;
  private WheelAdapter hoursAdapter;
  private WheelAdapter minutesAdapter;

  private int radioStationSize = 0;
  private int alarmTypeSize = 0;

  /**
   * -1 means the wheel has not reported a selection yet; saveAlarm then falls back to the current
   * hour or minute.
   */
  private int selectedHour = -1;
  private int selectedMinute = -1;

  /**
   * Builds the fragment and hands the arguments bundle to setArguments; onCreateView reads "selected_alarm"
   * and "selected_channel_flow_id" from it.
   */
  public static MainBaseFragment newInstance(Bundle bundle) {
    // onCreateView reads "selected_alarm" and "selected_channel_flow_id" from these arguments.
    SetAlarmFragment fragment = new SetAlarmFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_set_alarm, container, false);
    // Bind first; every view field used below is only set once ButterKnife has bound it.
    TrackerDispatcher.trackAlarmSettingsScreen();
    unbinder = ButterKnife.bind(this, view);

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && getActivity() != null) {
      InputValidator.adjustForPreLollipop(getActivity());
    }
    Resources resources = getResources();
    int unit = TypedValue.COMPLEX_UNIT_PX;
    // COMPLEX_UNIT_PX leaves the value unchanged, so a 30px dimension gives wheels 60px tall.
    float small = resources.getDimension(R.dimen.timerTextActiveFontSize);
    // Each wheel is twice as high as the active timer text
    int dpSmall = (int) (TypedValue.applyDimension(unit, small, resources.getDisplayMetrics()) * 2f);

    wheelMinutes.getLayoutParams().height = dpSmall;
    wheelHours.getLayoutParams().height = dpSmall;


    // One boolean resource hides the narrator, personal name and content type parts together;
    // setAlarmType repeats the check for the two layouts it changes.
    setAlarmNarratorsLayout.setVisibility(getResources().getBoolean(R.bool.hideAlarmNarrator) ? View.GONE : View.VISIBLE);
    personalNameLayout.setVisibility(getResources().getBoolean(R.bool.hideAlarmNarrator) ? View.GONE : View.VISIBLE);

    alarmContentTypeTitle.setVisibility(getResources().getBoolean(R.bool.hideAlarmNarrator) ? View.GONE : View.VISIBLE);
    recyclerViewAlarmTypes.setVisibility(getResources().getBoolean(R.bool.hideAlarmNarrator) ? View.GONE : View.VISIBLE);


    Bundle args = getArguments();
    if (args != null) {
      // An edited alarm seeds type, weekdays, stream and content types before the views are
      // configured further below.
      editingAlarm = args.getParcelable("selected_alarm");
      if (editingAlarm != null) {
        alarmType = editingAlarm.getAlarmType();

        selectedWeekdays = editingAlarm.getSelectedDays();

        if (editingAlarm.getRadioStreamId() != null) {
          channelFlowId = editingAlarm.getRadioStreamId();
        }


        alarmTypeNames = editingAlarm.getContentTypes();


      }


      // A channel id passed directly takes precedence over the stream id of the edited alarm,
      // since it is read afterwards.
      if (args.getString("selected_channel_flow_id") != null) {
        channelFlowId = args.getString("selected_channel_flow_id");
      }
    }

    AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
    if (editingAlarm != null) {

      // Falls back to half the music stream's maximum; with a maximum of 15 the integer division
      // gives 7.
      volume = editingAlarm.getVolume() != null ? editingAlarm.getVolume() : audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;

      // The alarm's stored flags fill soundEnabled and vibrationEnabled here, and buildAlarm
      // writes them back through the same setters, so an unchanged alarm keeps its values.
      soundEnabled = editingAlarm.getVibrationEnabled() != null ? editingAlarm.getVibrationEnabled() :
          ListenerIdProvider.isVibrationEnabled(inflater.getContext());

      vibrationEnabled = editingAlarm.getSnoozeEnabled() != null ? editingAlarm.getSnoozeEnabled() :
          ListenerIdProvider.isSnoozeEnabled(inflater.getContext());

      personalNameAlarm.setText(editingAlarm.getPersonalizedName());

    } else {

      // A new alarm has its name prefilled with the profile's first name, but only for a logged-in
      // user with a stored profile.
      if (AccountSession.getInstance(getActivity()).isLoggedIn()) {
        Profile profile = UserPreferences.getInstance(getActivity()).getProfile();
        if (profile != null) {
          personalNameAlarm.setText(profile.getFirstName());
        }
      }


      // New alarms start at half the maximum music volume with both flags on.
      volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;

      soundEnabled = true;
      vibrationEnabled = true;
    }

    // Both item sizes come from the same small station size, converted from dp to pixels, and are
    // passed to both adapters.
    radioStationSize = InputValidator.dpToPx(getActivity(), getActivity().getResources().getInteger(R.integer.station_size_small));
    alarmTypeSize = InputValidator.dpToPx(getActivity(), getActivity().getResources().getInteger(R.integer.station_size_small));

    // The receivers are parcelled into the narrator and tone screens, and results come back
    // through onResult and onNarratorResult. Their listeners are cleared in onDestroyView so no callback reaches a
    // destroyed view.
    narratorReceiver = new NarratorResultReceiver(new Handler());
    // The receivers are parcelled into the narrator and tone screens, and results come back
    // through onNarratorResult and onResult. Their listeners are cleared in onDestroyView so no
    // callback reaches a destroyed view.
    narratorReceiver.setListener(this);
    toneReceiver = new ToneResultReceiver(new Handler());
    toneReceiver.setListener(this);

    // The spacing decoration is attached as a SnapHelper to the content type list only.
    androidx.recyclerview.widget.SnapHelper spacingItemDecoration = new SpacingDecoration(Gravity.START);

    recyclerViewRadioChannels.setHasFixedSize(true);
    // Channels are laid out in two rows that scroll horizontally.
    GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(),
        2, GridLayoutManager.HORIZONTAL, false);
    recyclerViewRadioChannels.setLayoutManager(mLayoutManager);

    recyclerViewAlarmTypes.setHasFixedSize(true);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
        LinearLayoutManager.HORIZONTAL, false);
    recyclerViewAlarmTypes.setLayoutManager(linearLayoutManager);

    spacingItemDecoration.attachToRecyclerView(recyclerViewAlarmTypes);


    Bundle bundle = new Bundle();
    // The postal code is kept for buildAlarm and also handed to the presenter inside the bundle.
    postalCode = UserPreferences.getInstance(getContext()).getPostalCode();
    bundle.putString("postalCode", postalCode);

    presenter = new SetAlarmPresenterImpl(this, new NarratorsLoader(getCreationTime()), getActivity(), bundle, editingAlarm,
        getCreationTime());


    // The hour adapter is still null on this first call; onWheelReady stores the adapter and view
    // that come back. The initial hour is the edited alarm's hour or the current hour.
    presenter.setupWheel(getContext(),
        wheelHours, hoursAdapter, hoursScrollListener, editingAlarm != null ? editingAlarm.getHour() :
            AlarmRepository.currentHour());


    presenter.setupWheel(getContext(),
        wheelMinutes, minutesAdapter, minutesScrollListener, editingAlarm != null ? editingAlarm.getMinute() :
            AlarmRepository.currentMinute());


    // Loads channel and narrator data, which arrive later through showHomeSections and
    // showNarrators.
    this.presenter.loadStartPage(getActivity());

    // Applies the starting type to the bound views, turning any type other than 0 into 1.
    setAlarmType(alarmType);

    // Marks the weekday buttons that match the preloaded weekdays.
    presenter.selectWeekdays(view, selectedWeekdays);

    return view;
  }

  @Override
  public void onDestroyView() {
    // Cleanup order matters: the presenter and receivers are detached before the views are
    // unbound, so late callbacks find no listener.
    super.onDestroyView();
    MessageHelper.hideKeyboard(personalNameAlarm);
    presenter.detachView();
    narratorReceiver.clearListener();
    toneReceiver.clearListener();
    unbinder.unbind();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    // Clears menu items added elsewhere so only the finish item shows.
    menu.clear();
    inflater.inflate(R.menu.menu_edit_finished, menu);
  }

  @OnClick(R.id.alarm_options_button)
  protected void onAlarmOptionsButtonClicked() {
    // Opens the options screen with the current volume and flags.
    navigateToFragmentWithSubtitle(AlarmOptionsFragment.newInstance(volume, soundEnabled, vibrationEnabled),
        getResources().getString(R.string.alarm_more_options_screen_title), "AlarmOptionsFragment");
    hideKeyboardAndClearFocus();
  }

  @OnClick(R.id.alarm_narrators_button)
  protected void onNarratorsButtonClicked() {
    Bundle bundle = new Bundle();
    // Passes the current narrator and the receiver that carries the new choice back to
    // onNarratorResult.
    bundle.putParcelable("selectedNarrator", selectedNarrator);
    bundle.putParcelable("narratorReceiver", narratorReceiver);
    navigateToFragmentTitled(NarratorsFragment.newInstance(bundle),
        getResources().getString(R.string.alarm_select_narator_screen_title));
    hideKeyboardAndClearFocus();
  }

  @OnClick(R.id.select_tone_button_set_alarm)
  protected void onSelectToneButtonClicked() {
    Bundle bundle = new Bundle();
    // Passes the current tone and the receiver that carries the new choice back to onResult.
    bundle.putParcelable("toneReceiver", toneReceiver);
    bundle.putParcelable("selectedTone", selectedTone);
    navigateToFragmentTitled(SelectToneFragment.newInstance(bundle),
        getResources().getString(R.string.alarm_select_tone_screen_title));
    hideKeyboardAndClearFocus();
  }

  /**
   * Each weekday button only forwards its own id to toggleWeekday.
   */
  @OnClick(R.id.alarm_weekday_monday)
  protected void onMondayButtonClicked() {
    toggleWeekday(R.id.alarm_weekday_monday);
  }

  @OnClick(R.id.alarm_weekday_tuesday)
  protected void onTuesdayButtonClicked() {
    toggleWeekday(R.id.alarm_weekday_tuesday);
  }

  @OnClick(R.id.alarm_weekday_wednesday)
  protected void onWednesdayButtonClicked() {
    toggleWeekday(R.id.alarm_weekday_wednesday);
  }

  @OnClick(R.id.alarm_weekday_thursday)
  protected void onThursdayButtonClicked() {
    toggleWeekday(R.id.alarm_weekday_thursday);
  }

  @OnClick(R.id.alarm_weekday_friday)
  protected void onFridayButtonClicked() {
    toggleWeekday(R.id.alarm_weekday_friday);
  }

  @OnClick(R.id.alarm_weekday_saturday)
  protected void onSaturdayButtonClicked() {
    toggleWeekday(R.id.alarm_weekday_saturday);
  }

  @OnClick(R.id.alarm_weekday_sunday)
  protected void onSundayButtonClicked() {
    toggleWeekday(R.id.alarm_weekday_sunday);
  }

  @OnClick(R.id.confirm_button_alarm_clock)
  protected void onConfirmButtonClicked() {
    saveAlarm();
  }

  @OnClick(R.id.radio_alarm_type_text_view)
  protected void onRadioButtonClicked() {
    // Both type buttons store the type first and then restyle through setAlarmType.
    alarmType = 0;
    setAlarmType(alarmType);
  }

  @OnClick(R.id.tone_alarm_type_text_view)
  protected void onToneButtonClicked() {
    alarmType = 1;
    setAlarmType(alarmType);
  }

  /**
   * Any value other than 0 is treated as a tone alarm and stored as 1. The radio branch still
   * respects the hideAlarmNarrator resource, while the tone branch always hides the name and
   * narrator layouts.
   */
  private void setAlarmType(int alarmType) {
    if (alarmType == 0) {
      this.alarmType = 0;
      radioLayout.setVisibility(View.VISIBLE);
      toneLayout.setVisibility(View.GONE);
      personalNameLayout.setVisibility(getResources().getBoolean(R.bool.hideAlarmNarrator) ? View.GONE : View.VISIBLE);
      setAlarmNarratorsLayout.setVisibility(getResources().getBoolean(R.bool.hideAlarmNarrator) ? View.GONE : View.VISIBLE);
      radioAlarmTypeTV.setSelected(true);
      toneAlarmTypeTV.setSelected(false);

      ButtonStyler.applyStyle(radioAlarmTypeTV, R.style.alarmSourceActive);

      ButtonStyler.applyStyle(toneAlarmTypeTV, R.style.alarmSourceInactive);

      radioAlarmTypeTV.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.radio_active_drawable, 0, 0);
      toneAlarmTypeTV.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bell_inactive_drawable, 0, 0);

    } else {
      this.alarmType = 1;
      radioLayout.setVisibility(View.GONE);
      toneLayout.setVisibility(View.VISIBLE);
      personalNameLayout.setVisibility(View.GONE);
      setAlarmNarratorsLayout.setVisibility(View.GONE);
      radioAlarmTypeTV.setSelected(false);
      toneAlarmTypeTV.setSelected(true);

      ButtonStyler.applyStyle(radioAlarmTypeTV, R.style.alarmSourceInactive);

      ButtonStyler.applyStyle(toneAlarmTypeTV, R.style.alarmSourceActive);

      radioAlarmTypeTV.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.radio_inactive_drawable, 0, 0);
      toneAlarmTypeTV.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bell_active_drawable, 0, 0);
    }
  }

  /**
   * The style is chosen from the state before toggle flips it: a selected button gets the inactive
   * style and then becomes unselected. The button's tag string is added to or removed from
   * selectedWeekdays, so pressing twice leaves the list as it was.
   */
  private void toggleWeekday(int weekdayButtonId) {
    final CustomTextView weekdayButton = (CustomTextView) getView().findViewById(weekdayButtonId);
    if (weekdayButton.isSelected()) {
      ButtonStyler.applyStyle(weekdayButton, R.style.alarmWeekdaysInactive);
    } else {
      ButtonStyler.applyStyle(weekdayButton, R.style.alarmWeekdaysActive);
    }
    weekdayButton.toggle();

    String dayOfWeek = (String) weekdayButton.getTag();
    if (selectedWeekdays.contains(dayOfWeek)) {
      selectedWeekdays.remove(dayOfWeek);
    } else {
      selectedWeekdays.add(dayOfWeek);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Home goes back and the finish item saves; in both cases super is still called afterwards.
    int itemId = item.getItemId();
    switch (itemId) {
      case android.R.id.home:
        getActivity().onBackPressed();
        break;
      case R.id.edit_finished_menu:
        saveAlarm();
        break;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void showProgress() {
    showProgressBar();
  }

  @Override
  public void hideProgress() {
    hideProgressBar();
  }

  @Override
  public void showError(String error) {
    // Hides the spinner before the error dialog, with no callback on dismiss.
    hideProgress();
    showMessageDialog(0, error, null);
  }

  @Override
  public void onAlarmSaved() {
    hideProgress();
    // The save result can arrive after the fragment has left its activity, so it returns without a
    // dialog in that case; the dismiss listener checks again before going back.
    if (getActivity() == null) {
      return;
    }
    showMessageDialog(1, getResources().getString(R.string.data_has_been_saved),
        new AlarmDialogFragment.OnAlarmDialogListener() {
          @Override
          public void onDismissed(Dialog dialog, int which) {
            if (getActivity() != null) {
              getActivity().onBackPressed();
            }
          }
        });
  }

  @Override
  public void showValidationResult(Alarm alarm, Boolean isValid, String errorMessage) {
    if (isValid) {
      presenter.saveAlarm(getActivity(), alarm);
    } else {
      showMessageDialog(0, errorMessage, null);
    }
  }

  @Override
  public void onAlarmTypeClicked(String alarmTypeName) {
    if (alarmTypeNames.contains(alarmTypeName)) {
      alarmTypeNames.remove(alarmTypeName);
    } else {
      alarmTypeNames.add(alarmTypeName);
    }
  }

  @Override
  public void onChannelClicked(View view, ChannelItem channelItem) {
    AppLog.debug("Selected channel", channelItem.getName());
    channelFlowId = channelItem.getFlowId();
  }

  @Override
  public void onWheelReady(SnappingRecyclerView snappingRecyclerView, WheelAdapter wheelAdapter) {
    if (snappingRecyclerView.getId() == R.id.wheel_view_hours) {
      hoursAdapter = wheelAdapter;
      wheelHours = snappingRecyclerView;
    } else {
      minutesAdapter = wheelAdapter;
      wheelMinutes = snappingRecyclerView;
    }
  }

  /**
   * Overwrites the values that the options screen is opened with and that buildAlarm writes.
   */
  public void setSoundSettings(int volume, boolean soundEnabled, boolean vibrationEnabled) {
    this.volume = volume;
    this.soundEnabled = soundEnabled;
    this.vibrationEnabled = vibrationEnabled;
  }

  @Override
  public void showHomeSections(final ArrayList<HomeSection> homeSections) {

    // Uses the first section whose link is "alarmchannels"; when none matches, channelItems keeps
    // its previous value, an empty list at first.
    for (int i = 0; i < homeSections.size(); i++) {
      if (homeSections.get(i).getLink().equals("alarmchannels")) {
        channelItems = homeSections.get(i).getChannelItems();
        break;
      }
    }

    if (channelItems != null) {

      // With no channels the radio type is disabled and the screen switches to a tone alarm; a
      // null list changes nothing.
      if (channelItems.size() == 0) {
        radioAlarmTypeTV.setEnabled(false);
        onToneButtonClicked();
      } else {

        toneAlarmTypeTV.setEnabled(true);

        // The adapter gets the current channelFlowId so the preselected channel can be marked.
        AlarmChannelDataAdapter alarmChannelDataAdapter = new AlarmChannelDataAdapter(getContext(), channelItems,
            channelFlowId, radioStationSize, alarmTypeSize);
        alarmChannelDataAdapter.setClickListener(this);
        recyclerViewRadioChannels.setAdapter(alarmChannelDataAdapter);
      }

    }

  }

  @Override
  public void showNarrators(final ArrayList<NarratorItem> narratorItems) {

    // An empty narrator list leaves the content type list without an adapter.
    if (!narratorItems.isEmpty()) {
      AlarmTypesAdapter alarmTypesAdapter = new AlarmTypesAdapter(getContext(), narratorItems,
          alarmTypeNames, radioStationSize, alarmTypeSize);
      alarmTypesAdapter.setClickListener(this);
      recyclerViewAlarmTypes.setAdapter(alarmTypesAdapter);
    }


  }

  @Override
  public void onResult(Bundle resultData) {
    // A tone result also clears channelFlowId, so the saved alarm carries no radio stream id. The
    // label shows the tone id, or the generic select text when the id is null.
    if (resultData.getParcelable("selectedTone") != null) {
      Tone tone = resultData.getParcelable("selectedTone");
      selectedTone = tone;
      selectedToneTV.setText(selectedTone.getId() != null ? selectedTone.getId() :
          getResources().getString(R.string.alarm_option_select));
      channelFlowId = null;
    }
  }

  @Override
  public void onNarratorResult(Bundle resultData) {
    // Results without a narrator leave the current choice unchanged.
    if (resultData.getParcelable("selectedNarrator") != null) {
      Narrator narrator = resultData.getParcelable("selectedNarrator");
      selectedNarrator = narrator;
      narratorTV.setText(narrator.getRole());
    }
  }

  @Override
  public void setName(String name) {
    this.personalNameAlarm.setText(name);
  }

  @Override
  public void setTone(Tone tone) {
    selectedToneTV.setText(tone.getId());
    selectedTone = tone;
  }

  @Override
  public void setNarrator(Narrator narrator) {
    narratorTV.setText(narrator.getRole());
    selectedNarrator = narrator;
  }

  /**
   * Stops at the first failed check: empty weekdays show an error, a null next occurrence returns
   * silently, and a too-near time shows an error from isValidAlarmTime. Only then is the alarm
   * built and passed to the presenter for validation.
   */
  private void saveAlarm() {
    Collections.sort(selectedWeekdays);

    if (selectedWeekdays.size() == 0) {
      showMessageDialog(0, getResources().getString(R.string.error_alarm_weekdays_is_empty),
          null);
      return;
    }

    // Falls back to the current time when a wheel has not reported a selection.
    int hour = selectedHour == -1 ? AlarmRepository.currentHour() : selectedHour;
    int minute = selectedMinute == -1 ? AlarmRepository.currentMinute() : selectedMinute;
    final Calendar calendar = AlarmScheduler2.nextOccurrence(hour, minute, selectedWeekdays);

    if (calendar == null) {
      return;
    }

    // The lead time is the next occurrence minus now, in milliseconds.
    if (!isValidAlarmTime(calendar.getTimeInMillis() - System.currentTimeMillis())) {
      return;
    }

    final Alarm alarm = buildAlarm(hour, minute, calendar);
    presenter.validateAlarm(alarm);
  }

  /**
   * Radio alarms with a narrator need at least 20 minutes of lead time, 1,200,000 ms; other radio
   * and tone alarms need one minute, 60,000 ms. An alarm 15 minutes away is rejected with a
   * narrator and accepted without one. Any other type returns false with no message.
   */
  private boolean isValidAlarmTime(long timeFromNow) {
    if (alarmType == 0) {
      if (selectedNarrator != null) {
        if (timeFromNow < 20 * 60 * 1000) {
          showMessageDialog(0, getResources().getString(R.string.error_network_code_101), null);
          return false;
        }

      } else if (timeFromNow < 60 * 1000) {
        showMessageDialog(0, getResources().getString(R.string.error_alarm_date_is_wrong), null);
        return false;
      }
    } else if (alarmType == 1) {
      if (timeFromNow < 60 * 1000) {
        showMessageDialog(0, getResources().getString(R.string.error_alarm_date_is_wrong), null);
        return false;
      }
    } else {
      return false;
    }

    return true;
  }

  private void hideKeyboardAndClearFocus() {
    MessageHelper.hideKeyboard(personalNameAlarm);
    personalNameAlarm.clearFocus();
  }

  private Alarm buildAlarm(int hour, int minute, Calendar calendar) {
    // The alarm time is the next occurrence formatted as ISO 8601, while hour and minute are
    // stored separately below.
    String alarmTime = InputValidator.formatIso8601(calendar.getTime());

    AppLog.debug("Date", alarmTime);

    Alarm alarm = new Alarm();
    alarm.setActive(true);
    alarm.setAlarmTime(alarmTime);
    alarm.setSleepTimeHours("");
    alarm.setSleepTimeMinutes("");

    String personalName = personalNameAlarm.getText().toString();
    // An empty name field falls back to defaultAlarmName.
    alarm.setPersonalizedName(personalName.equals("") ? defaultAlarmName : personalNameAlarm.getText().toString());
    // The stream id is set only when one is chosen, so a tone alarm leaves it unset.
    if (channelFlowId != null) {
      alarm.setRadioStreamId(channelFlowId);
    }
    // The narrator's name serves as the narrator id, or an empty string without a narrator.
    alarm.setNarratorId(selectedNarrator != null ? selectedNarrator.getName() : "");

    alarm.setNarrator(selectedNarrator);
    alarm.setIntroJingle("true");
    // An edited alarm keeps its sequence id; a new one gets an empty string.
    alarm.setSequenceId(editingAlarm != null ? editingAlarm.getSequenceId() : "");
    alarm.setPostalCode(postalCode);

    alarm.setContentTypes(alarmTypeNames);
    alarm.setTone(selectedTone);
    alarm.setHour(hour);
    alarm.setMinute(minute);
    alarm.setSelectedDays(selectedWeekdays);
    alarm.setAlarmType(alarmType);

    alarm.setVolume(volume);
    alarm.setVibrationEnabled(soundEnabled);
    alarm.setSnoozeEnabled(vibrationEnabled);


    // alarmType is always 0 or 1 here, so any edited alarm passes on its id.
    if (editingAlarm != null && alarmType == 1 || editingAlarm != null && alarmType == 0) {
      alarm.setAlarmId(editingAlarm.getAlarmId());
    }

    // Logs the alarm twice, once limited to fields marked with Gson's Expose annotation and once
    // through the repository's own serialisation.
    AppLog.debug("Alarm with expose", new com.google.gson.GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(alarm));
    AppLog.debug("Alarm without expose", AlarmRepository.toJson(alarm));

    return alarm;
  }
}

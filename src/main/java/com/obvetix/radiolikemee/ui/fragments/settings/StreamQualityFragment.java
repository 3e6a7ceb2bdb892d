/*
 * Lets the user pick high, medium or low stream quality from three rows, each marked by a trailing
 * checkmark drawable. The current choice arrives through the arguments and its row is checked when
 * the view is created. Tapping a row clears all checkmarks and shows a message dialog. The
 * dialog's callback checks the chosen row, reports and stores the new quality through AppSettings,
 * asks the view model to refresh and apply it, and goes back. Views are bound with ButterKnife in
 * onCreateView and unbound in onDestroyView.
 */
package com.obvetix.radiolikemee.ui.fragments.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obvetix.radiolikemee.ui.fragments.MainBaseFragment;
import com.obvetix.ui_controls.controls.fonts.CustomTextView;

import de.regiocast.barbaradio.R;

import app.storage.AppSettings;

import analytics.AnalyticsEvents;
import analytics.TrackerDispatcher;

public class StreamQualityFragment extends MainBaseFragment {

  public static final String TAG = StreamQualityFragment.class.getSimpleName();

  @BindView(R.id.high_quality_select)
  CustomTextView highQuality;
  @BindView(R.id.medium_quality_select)
  CustomTextView mediumQuality;
  @BindView(R.id.low_quality_select)
  CustomTextView lowQuality;

  private AppSettings qualityPrefs;

  private Unbinder unbinder;

  /**
   * The quality string the screen opened with; it is reported as the old value when a new quality
   * is saved.
   */
  private String selectedQuality;

  /**
   * Passing 0 for all four sides removes any compound drawable, so no row stays checked while the
   * dialog is open.
   */
  private void clearCheckmarks() {
    highQuality.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    mediumQuality.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    lowQuality.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
  }

  /**
   * Dialog callback whose two parameters are ignored. The null check covers a callback that
   * arrives after onDestroyView has unbound the rows and set them to null.
   */
  private void selectHighQuality(Dialog dialog, int i) {
    if (highQuality != null) {
      highQuality.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_alarm_tones_cell_seleced_drawable, 0);
    }
    if (getActivity() != null) {
      saveQuality(AudioQuality.HQ);
    }
    goBack();
  }

  private void selectLowQuality(Dialog dialog, int i) {
    if (lowQuality != null) {
      lowQuality.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_alarm_tones_cell_seleced_drawable, 0);
    }
    if (getActivity() != null) {
      saveQuality(AudioQuality.LQ);
    }
    goBack();
  }

  private void selectMediumQuality(Dialog dialog, int i) {
    if (mediumQuality != null) {
      mediumQuality.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_alarm_tones_cell_seleced_drawable, 0);
    }
    if (getActivity() != null) {
      saveQuality(AudioQuality.MQ);
    }
    goBack();
  }

  public static MainBaseFragment newInstance(String selectedQuality) {
    final Bundle bundle = new Bundle();
    bundle.putString("stream_quality_selected", selectedQuality);
    final StreamQualityFragment fragment = new StreamQualityFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  private void goBack() {
    if (getActivity() != null) {
      getActivity().onBackPressed();
    }
  }

  /**
   * Reports the old and new values, stores the new AudioQuality, and refreshes the view model
   * before applying the quality. qualityPrefs must already be set by onActivityCreated.
   */
  private void saveQuality(AudioQuality qlt) {
    persistQuality(qlt.toString());
    qualityPrefs.setStreamQuality(qlt);
    viewModel.refresh();
    viewModel.applyStreamQuality();
  }

  private void persistQuality(String quality) {
    AnalyticsEvents.trackChangeStreamQuality(getContext(), selectedQuality, quality);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    qualityPrefs = new AppSettings(getActivity());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    TrackerDispatcher.trackStreamQualityScreen();
    final View view = inflater.inflate(R.layout.fragment_stream_quality, container, false);
    unbinder = ButterKnife.bind(this, view);
    if (getArguments() != null) {
      // Example: "med" checks the medium row. A missing key falls back to "high", and any
      // unrecognised string reaches the default branch and checks the high row.
      selectedQuality = getArguments().getString("stream_quality_selected", "high");
      switch (selectedQuality) {
        case "high":
        default:
          highQuality.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_alarm_tones_cell_seleced_drawable, 0);
          break;
        case "med":
          mediumQuality.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_alarm_tones_cell_seleced_drawable, 0);
          break;
        case "low":
          lowQuality.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_alarm_tones_cell_seleced_drawable, 0);
          break;
      }
    } else {
      // With no arguments the screen assumes high quality.
      selectedQuality = "high";
      highQuality.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_alarm_tones_cell_seleced_drawable, 0);
    }
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Sets the bound row fields to null, which is why the select callbacks test them before use.
    unbinder.unbind();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The home button goes back, and the event is still passed on to the superclass.
    if (item.getItemId() == android.R.id.home) {
      getActivity().onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }

  @OnClick(R.id.high_quality_select)
  public void onHighQltPressed() {
    clearCheckmarks();
    showMessageDialog(
        1
        , getResources().getString(R.string.stream_quality_high_message)
        , this::selectHighQuality);
  }

  @OnClick(R.id.low_quality_select)
  public void onLowQltPressed() {
    clearCheckmarks();
    showMessageDialog(
        1
        , getResources().getString(R.string.stream_quality_low_message)
        , this::selectLowQuality);
  }

  @OnClick(R.id.medium_quality_select)
  public void onMediumQltPressed() {
    clearCheckmarks();
    showMessageDialog(
        1
        , getResources().getString(R.string.stream_quality_medium_message)
        , this::selectMediumQuality);
  }
}

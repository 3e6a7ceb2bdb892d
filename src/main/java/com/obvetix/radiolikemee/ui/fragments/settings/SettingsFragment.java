/*
 * Builds the settings screen: it inflates the layout, wires each entry to a handler, and shows
 * build, feature and account state. The handlers open a sub-screen, an activity or the login flow,
 * and most of them pass a new fragment and a title string to the base fragment's navigation
 * helpers. Login state comes from AccountSession. The login button text is refreshed after
 * inflating, after logout, and after a successful login result with request code 1001.
 * qualityPrefs is created in onActivityCreated and read by openStreamQuality, so that click relies
 * on it having run. In non-release builds the Firebase instance token is fetched asynchronously
 * and shown when it arrives.
 */
package com.obvetix.radiolikemee.ui.fragments.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.obvetix.radiolikemee.DebugActivity;
import com.obvetix.radiolikemee.ui.fragments.MainBaseFragment;
import com.obvetix.radiolikemee.ui.registration.RegisterActivity;
import com.obvetix.ui_controls.controls.fonts.CustomButton;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import de.regiocast.barbaradio.R;

import app.storage.AppSettings;

import analytics.TrackerDispatcher;

import airship.AirshipUtils;

import app.image.ImageLoader;

import app.api.AccountSession;

import config.BuildFlags;

import device.DeviceFlags;

import notification.ui.NotificationTopicsFragment;

public class SettingsFragment extends MainBaseFragment {

  private static final String TAG = SettingsFragment.class.getSimpleName();

  protected TextView versionText;

  protected TextView federatedIdText;

  protected View devModeButton;

  protected CustomButton clearCacheButton;

  protected Button enableWwdButton;

  protected Button loginLogoutButton;

  protected Button notificationTopicsButton;

  /**
   * Settings store created once the activity exists; it stays null if onActivityCreated found no
   * activity.
   */
  private AppSettings qualityPrefs;

  public static MainBaseFragment newInstance() {
    return new SettingsFragment();
  }

  /**
   * The flag goes into the arguments under "openProfile". onCreateView reads it and at once opens
   * the profile, or the login screen when no one is logged in.
   */
  public static MainBaseFragment newInstanceOpeningProfile(boolean openProfile) {
    Bundle bundle = new Bundle();
    bundle.putBoolean("openProfile", openProfile);
    final MainBaseFragment fragment = new SettingsFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (getActivity() == null) return;
    qualityPrefs = new AppSettings(getActivity());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Tracking runs each time the view is created, not once per fragment instance.
    TrackerDispatcher.trackSettingsScreen();
    View view = inflater.inflate(R.layout.fragment_settings, container, false);

    loginLogoutButton = view.findViewById(R.id.settings_login_logout);
    versionText = view.findViewById(R.id.textViewVersion);
    federatedIdText = view.findViewById(R.id.federatedID);
    clearCacheButton = view.findViewById(R.id.settings_clear_cache);
    devModeButton = view.findViewById(R.id.buttonDevMode);
    enableWwdButton = view.findViewById(R.id.settings_enable_wwd);
    notificationTopicsButton = view.findViewById(R.id.settings_notification_topics);

    view.findViewById(R.id.settings_stream_quality).setOnClickListener(this::openStreamQuality);
    view.findViewById(R.id.settings_profile).setOnClickListener(this::openProfile);
    view.findViewById(R.id.settings_contact).setOnClickListener(this::openContact);
    view.findViewById(R.id.settings_privacy).setOnClickListener(this::openPrivacy);
    view.findViewById(R.id.settings_imprint).setOnClickListener(this::openImprint);
    clearCacheButton.setOnClickListener(this::clearCache);
    loginLogoutButton.setOnClickListener(this::onLoginLogoutClicked);
    devModeButton.setOnClickListener(this::openDebug);
    enableWwdButton.setOnClickListener(this::openBwdwScreen);
    notificationTopicsButton.setOnClickListener(this::openPushNotifications);

    // Set the version name
    if (BuildFlags.isRelease()) {
      // Release example: "Version: 2.7.9". Other builds append the build number, giving "Version:
      // 2.7.9 (376)".
      String versionTemplate = "Version: %1$s";
      versionText.setText(String.format(versionTemplate, "2.7.9"));
    } else {
      String versionTemplate = "Version: %1$s (%2$s)";
      versionText.setText(String.format(versionTemplate, "2.7.9", Integer.valueOf(376)));
    }

    // Entries that depend on a feature are set to GONE when it is unavailable, so they take no
    // space in the layout.
    enableWwdButton.setVisibility(DeviceFlags.isWwdEnabled() ? View.VISIBLE : View.GONE);
    notificationTopicsButton.setVisibility(AirshipUtils.isAirshipReady() ? View.VISIBLE : View.GONE);
    // The Firebase token and the debug entry exist only in non-release builds.
    if (!BuildFlags.isRelease()) {
      // The token arrives later through showFirebaseToken, which checks for an activity and a
      // result before using them.
      FirebaseInstanceId.getInstance().getInstanceId()
          .addOnCompleteListener(SettingsFragment.this::showFirebaseToken);
      devModeButton.setVisibility(View.VISIBLE);
    }
    // A fragment made with newInstance() has no bundle and does not open the profile.
    if (getArguments() != null && getArguments().getBoolean("openProfile")) {
      // Passes the real profile entry view so that openProfile can schedule postDelayed on it.
      openProfile(view.findViewById(R.id.settings_profile));
    }
    updateLoginButton();
    return view;
  }

  void openStreamQuality(View view) {
    // Hands the stored quality to StreamQualityFragment as a string. That screen checks the
    // matching row and treats an unrecognised value as high.
    navigateToFragmentWithSubtitle(
        StreamQualityFragment.newInstance(qualityPrefs.getStreamQuality().toString())
        , getString(R.string.stream_quality_screen_title)
        , StreamQualityFragment.TAG);
  }

  void openProfile(View view) {
    if (getActivity() == null) return;
    // Logged-in users go straight to ProfileFragment. Others are sent to the login activity, whose
    // result can still open the profile in onActivityResult.
    if (AccountSession.getInstance(getActivity()).isLoggedIn()) {
      navigateToFragmentTitled(
          ProfileFragment.newInstance(false)
          , getString(R.string.profile_screen_title));
      // re-enable the view after a second
      view.postDelayed(() -> enableView(view), 1000);
    } else {
      openLogin();
    }
  }

  private static void enableView(View v) {
    v.setEnabled(true);
  }

  void openContact(View view) {
    navigateToFragmentWithSubtitle(
        FeedbackFragment.newInstance(),
        getString(R.string.feedback_screen_title),
        FeedbackFragment.TAG);
  }

  void openPrivacy(View view) {
    navigateToFragmentTitled(
        PrivacyFragment.newInstance(),
        getString(R.string.privacy_screen_title));
  }

  void openPushNotifications(View view) {
    navigateToFragmentTitled(
        NotificationTopicsFragment.newInstance(),
        getString(R.string.push_notifications_title));
  }

  void openImprint(View view) {
    navigateToFragmentTitled(
        ImprintFragment.newInstance(),
        getString(R.string.imprint_screen_title));
  }

  void openDebug(View view) {
    startActivity(new Intent(getActivity(), DebugActivity.class));
  }

  void openBwdwScreen(View view) {
    navigateToFragmentTitled(
        WdwSettingsFragment.newInstance(),
        getString(R.string.bwdw_screen_title));
  }

  void clearCache(View view) {
    if (getActivity() != null) {
      // Shows a message dialog with no callback and then asks ImageLoader to prefetch with the
      // activity; neither happens while detached.
      showMessageDialog(
          1
          , getString(R.string.cache_is_cleared)
          , null
      );
      ImageLoader.get().prefetch(getActivity());
    }
  }

  void onLoginLogoutClicked(View view) {
    FragmentActivity activity = getActivity();
    if (activity == null) return;
    AccountSession accountSession = AccountSession.getInstance(activity);
    // On logout, the button label, the view model and the messenger count are updated in that
    // order, so the screen shows the signed-out state at once.
    if (accountSession.isLoggedIn()) {
      accountSession.logoutDefault(activity);
      updateLoginButton();
      viewModel.refresh();
      hideMessengerCount();
    } else {
      openLogin();
    }
  }

  private void openLogin() {
    if (getActivity() == null) return;
    // Request code 1001 is the one matched in onActivityResult; the null and true arguments are
    // passed to createLoginIntent as they are.
    startActivityForResult(RegisterActivity.createLoginIntent(getActivity(), null, true), 1001);
  }

  private void updateLoginButton() {
    if (getActivity() == null) return;
    if (AccountSession.getInstance(getActivity()).isLoggedIn()) {
      loginLogoutButton.setText(R.string.button_logout);
    } else {
      loginLogoutButton.setText(R.string.button_login);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a successful result for 1001 is handled, so a cancelled login leaves the button and the
    // screen unchanged. If the login activity set "open_profile" to true, the profile opens
    // directly.
    if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
      updateLoginButton();
      if (data != null && data.getBooleanExtra("open_profile", false)) {
        navigateToFragmentTitled(ProfileFragment.newInstance(false)
            , getString(R.string.profile_screen_title));
      }
    }
  }

  private void requestStoragePermission(View view) {
    androidx.core.app.ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
  }

  private void showFirebaseToken(Task task) {
    if (getActivity() == null) return;
    // A failed fetch is logged as a warning and leaves the token text view untouched.
    if (!task.isSuccessful()) {
      Log.w(TAG, "getInstanceId failed", task.getException());
      return;
    }

    // Get new Instance ID token
    final InstanceIdResult result = (InstanceIdResult) task.getResult();
    String token;
    // A null result or a missing text view ends the method here without showing anything.
    if (result == null || (federatedIdText == null)) return;
    token = result.getToken();

    // %n inserts the platform line separator, so the token appears on the line below its label.
    federatedIdText.setText(String.format("Firebase token:%n%s", token));
    federatedIdText.setVisibility(View.VISIBLE);
    federatedIdText.setOnClickListener(SettingsFragment.this::requestStoragePermission);
  }

}

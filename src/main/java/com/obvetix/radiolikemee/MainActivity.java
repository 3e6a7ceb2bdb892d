/*
 * Hosts the app's main screen: a bottom navigation bar picks which fragment fills the content
 * frame. Commands from the launch intent, an in-app broadcast or the deeplink stream all go
 * through processCommand into that same navigation. Fragments call back through the listener
 * interfaces to set the title, toolbar and progress bar, or to push screens onto the back stack.
 * Messenger access needs a login; without a session the user is sent to registration with request
 * code 1001, and the pending request is replayed from the result. Banner, messenger-count and Wwd
 * receivers live from onCreate to onDestroy, and the command receiver only from onStart to onStop.
 */
package com.obvetix.radiolikemee;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvetix.radiolikemee.ads.BannerInfo;
import com.obvetix.radiolikemee.model.CommandNew;
import com.obvetix.radiolikemee.model.MenuItem;
import com.obvetix.radiolikemee.ui.NewsLetterActivity;
import com.obvetix.radiolikemee.ui.fragments.MainBaseFragment;
import com.obvetix.radiolikemee.ui.fragments.alarm.alarmlist.AlarmFragment;
import com.obvetix.radiolikemee.ui.fragments.alarm.setalarm.AlarmOptionsFragment;
import com.obvetix.radiolikemee.ui.fragments.alarm.setalarm.SetAlarmFragment;
import com.obvetix.radiolikemee.ui.fragments.messenger.MessengerFragment;
import com.obvetix.radiolikemee.ui.fragments.settings.FeedbackFragment;
import com.obvetix.radiolikemee.ui.fragments.settings.IssueSelectFragment;
import com.obvetix.radiolikemee.ui.fragments.settings.SettingsFragment;
import com.obvetix.radiolikemee.ui.player.PlayerFragment;
import com.obvetix.radiolikemee.ui.registration.RegisterActivity;
import com.obvetix.radiolikemee.ui.views.CustomBottomNavigationView;
import com.obvetix.regiocastapi.model.Config;
import com.obvetix.ui_controls.controls.fonts.CustomTextView;

import de.regiocast.barbaradio.R;

import app.alarm.AlarmMigrator;
import analytics.AnalyticsEvents2;
import app.api.AccountSession;
import app.api.ConfigCache;
import app.ads.BannerBroadcasts;
import app.ads.BannerIntents;
import app.lannovik.ChatStatusListener;
import airship.DeeplinkHolder;
import app.dialog.WdwAlertDialog;
import home.HomeFragment;
import app.image.ImageLoader;
import app.media.ListenerIdProvider;
import app.messenger.ChatCallback;
import app.messenger.MessengerBroadcasts;
import app.messenger.MessengerHelper;
import notification.ui.NotificationTopicsFragment;
import ui.podcast.home.PodcastsHomeFragment;
import podcast.series.screen.PodcastSeriesDetailFragment;
import ads.vast.VastTracker;
import app.util.AppLog;
import app.util.InputValidator;
import wwd.PermissionChecker;
import wwd.WwdBroadcasts;

public class MainActivity extends BasePlaybackActivity
    implements CustomBottomNavigationView.NavigationItemSelectedListener,
    MainBaseFragment.MainFragmentListener, IssueSelectFragment.IssueSelectListener {
  public static final String TAG = "MainActivity";

  @BindView(R.id.bottomNavigationView) protected CustomBottomNavigationView bottomNavigationView;
  @BindView(R.id.progressBar) protected ProgressBar progressBar;
  @BindView(R.id.toolbar) protected Toolbar toolbar;
  @BindView(R.id.actionBarTitle) protected TextView actionBarTitle;
  @BindView(R.id.frameLayoutContent) FrameLayout fragmentContainer;
  @BindView(R.id.ad_banner) protected RelativeLayout adBanner;

  @BindView(R.id.ad_banner_image) protected ImageView adBannerImage;

  @BindView(R.id.close_ad) protected ImageView closeAD;

  @BindView(R.id.close_ad_second) protected CustomTextView closeAd2;

  @BindView(R.id.app_background) protected ImageView appBackground;

  private DeepLinkReceiver deepLinkReceiver;

  /**
   * Static and bound to the main looper, so it is shared by the banner hide timer and the delayed
   * count refresh. showBanner clears every pending callback on it, which also drops a queued count
   * refresh.
   */
  private static final Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * Intents that carry no banner info are ignored; anything else is handed to showBanner on the
   * main thread.
   */
  private final BroadcastReceiver bannerReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      final BannerInfo bannerInfo = BannerIntents.INSTANCE.getBannerInfo(intent);
      if (bannerInfo != null) {
        showBanner(context, bannerInfo);
      }
    }
  };

  private final BroadcastReceiver messengerCountReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      // Waits one second before reloading the unread count. Several broadcasts in quick succession
      // each queue their own refresh.
      mainHandler.postDelayed(() -> refreshCount(MainActivity.this), 1000L);
    }

    private static void refreshCount(final MainActivity activity) {
      activity.refreshMessengerCount();
    }
  };

  private final BroadcastReceiver wwdAlertReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      // The broadcast's action string is passed to the dialog as its only argument.
      showWwdAlert(intent.getAction());
    }
  };

  /**
   * Registered in onStart and unregistered in onStop, so commands sent while the activity is
   * stopped never reach it.
   */
  private class DeepLinkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
      AppLog.debug("DeepLink", "ACTIVITY onReceive() called with: context = [" + context + "], intent = [" + intent + "]");

      final CommandNew cn = intent.getParcelableExtra("command_new");
      if (cn != null) {
        // Notification-type commands run only after the user confirms a titled dialog; the others
        // run at once.
        if (cn.isNotification()) {
          InputValidator.showTitledYesNoDialog(context, cn.getTitle(), cn.getMessage(),
              (dialog, which) -> openCommandAfterConfirm(cn, dialog, which));
        } else {
          processCommand(cn);
        }
      } else {
        AppLog.debug(TAG, "processCommand: no command");
      }

      // Set even when no command was present, so the result of an ordered broadcast always reports
      // the command as taken.
      getResultExtras(true).putBoolean("command_processed", true);
    }

    private void openCommandAfterConfirm(CommandNew cn, DialogInterface dialog, int which) {
      processCommand(cn);
    }
  }

  /**
   * CLEAR_TASK together with NEW_TASK drops the existing task, so the new MainActivity starts as
   * its root. The newsletter flag is read back by handleNewsletterIntent in onCreate.
   */
  public static Intent createIntent(Context context, boolean openNewsletter) {
    Intent intent = new Intent(context, MainActivity.class);
    intent.putExtra("ARG_NEWSLETTER", openNewsletter);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    return intent;
  }

  @OnClick public void hideBanner(View view) {
    adBanner.setVisibility(View.GONE);
  }

  @OnClick public void hideBanner2(View view) {
    adBanner.setVisibility(View.GONE);
  }

  @Override public void onBackPressed() {
    // Runs first so SetAlarmFragment receives the current alarm options before any fragment is
    // popped.
    updateAlarmOptions();
    if (shouldFinishOnBack()) {
      finish();
    } else {
      // When offline, a dialog is shown whose button runs this method again. If the device is
      // still offline, the same dialog appears again.
      if (!InputValidator.isNetworkConnected(this)) {
        new AlertDialog.Builder(this)
            .setTitle(R.string.popup_no_internet_title)
            .setMessage(R.string.popup_no_internet_message)
            .setPositiveButton(R.string.popup_no_internet_button,
                (dialog, which) -> confirmBackExit(dialog, which))
            .create()
            .show();
      } else if (!isAtRootWithoutMenu()) {
        // The superclass pop can throw IllegalStateException; in that case the whole stack is
        // cleared instead.
        try {
          super.onBackPressed();
        } catch (IllegalStateException e) {
          popAllFragments();
        }
      } else {
        // Back stack empty and Home not selected: back goes to Home instead of leaving the app.
        bottomNavigationView.clickHome();
      }
    }
  }

  /**
   * True only when no PlayerFragment is found under its simple-class-name tag, exactly one
   * back-stack entry is left and Home is selected. Pressing back there closes the activity.
   */
  private boolean shouldFinishOnBack() {
    FragmentManager fm = getSupportFragmentManager();
    return !(fm.findFragmentByTag(PlayerFragment.class.getSimpleName()) instanceof PlayerFragment)
        && fm.getBackStackEntryCount() == 1
        && bottomNavigationView.isHomeSelected();
  }

  private boolean isAtRootWithoutMenu() {
    FragmentManager fm = getSupportFragmentManager();
    return fm.getBackStackEntryCount() == 0 && !bottomNavigationView.isHomeSelected();
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Only the low 16 bits of the request code are compared with the result code. For example,
    // 0x103E9 masks to 0x03E9, which is 1001, and that masked value is passed on. When the masked
    // value equals the result code, the raw request code is passed instead.
    if ((0xFFFF & requestCode) != resultCode) {
      handleActivityResult(0xFFFF & requestCode, resultCode, data);
    } else {
      handleActivityResult(requestCode, resultCode, data);
    }
  }

  @Override protected int getContainerId() {
    return R.id.frameLayoutContent;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_main);
    // Must follow setContentView: binding looks up views in the inflated layout, and every later
    // step uses the bound fields.
    ButterKnife.bind(this);

    setSupportActionBar(toolbar);
    ActionBar supportActionBar = getSupportActionBar();

    // The title is cleared because titles are shown in actionBarTitle; see setTitle.
    if (supportActionBar != null) supportActionBar.setTitle("");

    bottomNavigationView.setOnNavigationItemSelectedListener(this);
    // Each back-stack change recomputes whether the home button is enabled.
    getSupportFragmentManager().addOnBackStackChangedListener(() -> resetFragmentState());

    // Alarm migration runs only while no listener id has been set up yet.
    if (!ListenerIdProvider.isInitialized(this)) {
      AlarmMigrator.getInstance().migrate(getApplicationContext());
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      ActivityManager.TaskDescription td = new ActivityManager.TaskDescription(getResources().getString(R.string.app_name),
          BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher),
          getResources().getColor(R.color.color4));
      setTaskDescription(td);
    }

    CommandNew command = getIntent().getParcelableExtra("command_new");
    Uri data = getIntent().getData();
    // A command extra wins over a data URI. With neither, Home is selected only on a fresh start,
    // because a restored activity already has its fragments back.
    if (command != null) {
      processCommand(command);
    } else if (data != null) {
      processCommand(CommandNew.fromUri(data, "", "", false));
    } else {
      AppLog.debug(TAG, "processCommand: no command");
      if (savedInstanceState == null) {
        bottomNavigationView.clickHome();
      }
    }

    // Posted so the padding is applied after the view is attached and laid out.
    appBackground.post(this::applyBackgroundPadding);

    // When this check passes, a general error is tracked and the messenger is opened with no
    // message. This does nothing when the user is not logged in.
    final boolean isChatActivity = MessengerHelper.isSupportedActivity(this);
    if (isChatActivity) {
      AnalyticsEvents2.trackError(this, "general", "");
      showGenericError();
    }

    handleNewsletterIntent(getIntent());

    BannerBroadcasts.Companion.register(this, bannerReceiver);
    MessengerBroadcasts.registerReceiver(this, messengerCountReceiver);
    registerWwdReceiver();
    // The observer is tied to this activity's lifecycle, so deeplinks are handled only while it is
    // active.
    DeeplinkHolder.getInstance().getDeeplinks().observe(this, str -> handleDeepLink(str));
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    BannerBroadcasts.Companion.unregister(this, bannerReceiver);
    MessengerBroadcasts.unregisterReceiver(this, messengerCountReceiver);
    WwdBroadcasts.unregister(this, wwdAlertReceiver);
  }

  @Override protected void onStart() {
    super.onStart();
    // The null check keeps the receiver from being registered twice; onStop resets it to null.
    if (deepLinkReceiver == null) {
      deepLinkReceiver = new DeepLinkReceiver();
      // From API 33 the receiver is registered as not exported, so only broadcasts from within the
      // app reach it.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        registerReceiver(deepLinkReceiver, new IntentFilter("action_command"), Context.RECEIVER_NOT_EXPORTED);
      } else {
        registerReceiver(deepLinkReceiver, new IntentFilter("action_command"));
      }
    }
    // The unread badge is reloaded on every start, since messages may have arrived while the
    // activity was stopped.
    refreshMessengerCount();
  }

  @Override protected void onStop() {
    super.onStop();
    if (deepLinkReceiver != null) {
      unregisterReceiver(deepLinkReceiver);
      deepLinkReceiver = null;
    }
  }

  @Override public void setTitle(CharSequence text) {
    actionBarTitle.setText(text);
  }

  @Override public void onActionBarVisibilityChanged(boolean show) {
    if (getSupportActionBar() != null) {
      if (show) {
        getSupportActionBar().show();
      } else {
        getSupportActionBar().hide();
      }
    }
  }

  /**
   * Logged-in users go straight to the messenger. Otherwise all seven values ride through
   * RegisterActivity as extras with request 1001, and handleActivityResult reads the same keys
   * back from the result, so the key names must stay in step.
   */
  @Override public void onInfoRequested(String elementId, String topic, String copy,
      String agentType, String agentId, String chatKey, String chatKeyValue) {
    boolean logged = AccountSession.getInstance(this).isLoggedIn();

    if (logged) {
      openMessenger(elementId, topic, copy, agentType, agentId, chatKey, chatKeyValue);
    } else {
      Intent i = RegisterActivity.createDefaultIntent(this);
      i.putExtra("messenger_element_id", elementId);
      i.putExtra("messenger_topic", topic);
      i.putExtra("messenger_copy", copy);
      i.putExtra("messenger_agent_type", agentType);
      i.putExtra("messenger_agent_id", agentId);
      i.putExtra("messenger_chat_key", chatKey);
      i.putExtra("messenger_chat_key_value", chatKeyValue);
      i.putExtra("open_messenger", true);
      startActivityForResult(i, 1001);
    }
  }

  @Override public void onHideMessengerCount() {
    bottomNavigationView.hideMessengerCount();
  }

  @Override public void onDismissRequested() {
    Fragment f = getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
    if (f instanceof HomeFragment) ((HomeFragment) f).dismiss();
  }

  @Override protected void showFragment(MainBaseFragment fragment, String tag,
      boolean addToBackStack) {
    super.showFragment(fragment, tag, addToBackStack);
    onHideProgressBar();
  }

  /**
   * Pops the issue picker first, so the FeedbackFragment found by tag is the one it was opened
   * from.
   */
  @Override public void onIssueSelected(String issue) {
    getSupportFragmentManager().popBackStack();
    Fragment f = getSupportFragmentManager().findFragmentByTag(FeedbackFragment.TAG);
    if (f instanceof FeedbackFragment) ((FeedbackFragment) f).setSelectedIssue(issue);
  }

  /**
   * Returns false when offline or when registration is started. Otherwise it returns
   * handleMenuItem's result, which is true only when a fragment was shown.
   */
  @Override public boolean onNavigationItemSelected(final MenuItem menuItem) {
    if (!InputValidator.isNetworkConnected(this)) {
      new AlertDialog.Builder(this)
          .setTitle(R.string.popup_no_internet_title)
          .setMessage(R.string.popup_no_internet_message)
          .setPositiveButton(R.string.popup_no_internet_button,
              (dialog, which) -> retryMenuItem(menuItem, dialog, which))
          .create()
          .show();
      return false;
    } else {
      AccountSession session = AccountSession.getInstance(this);
      // Registration is started only when the item reports isSelected while there is no session.
      // The item travels with the intent and is replayed in handleActivityResult.
      if (!session.isLoggedIn() && menuItem.isSelected()) {
        startRegistrationForItem(menuItem);
        return false;
      } else {
        return handleMenuItem(menuItem);
      }
    }
  }

  private void retryMenuItem(MenuItem menuItem, DialogInterface dialog, int which) {
    onNavigationItemSelected(menuItem);
  }

  @Override public void onShowProgressBar() {
    progressBar.setVisibility(View.VISIBLE);
  }

  @Override
  protected void onPlaybackControlsShown(View playerControls, boolean stickyVisible) {
    int height = playerControls.getMeasuredHeight();
    // Before the first layout pass the measured height is 0, so 70 dp is used as a fallback.
    if (height <= 0) {
      height = InputValidator.dpToPx(this, 70);
    }
    // With sticky controls the inset is 0; otherwise the content is lifted by the controls'
    // height.
    applyBottomInset(stickyVisible ? 0 : height);
  }

  @Override protected void onPlaybackControlsHidden(View playerControls) {
    applyBottomInset(0);
  }

  private void applyBottomInset(final int inset) {
    // The container update is posted so any sticky view inside it is found after the new
    // fragment's layout. The background margin is set at once.
    fragmentContainer.post(() -> applyStickyOffset(inset));
    setBottomMargin(appBackground, inset);
  }

  @Override public void onToolbarModeChanged(int color) {
    toolbar.setBackgroundColor(color);
  }

  @Override public void onHideProgressBar() {
    progressBar.setVisibility(View.GONE);
  }

  @Override public void onAlarmOverviewRequested() {
    bottomNavigationView.selectAlarm();
    MainBaseFragment fragment = AlarmFragment.newInstance();
    MainBaseFragment.setMainTitle(fragment, getString(R.string.alarm_screen_title));
    showFragment(fragment);
  }

  @Override public void onNavigate(MainBaseFragment fragment, final String title,
      final String tag) {
    MainBaseFragment.setMainTitle(fragment, title);
    // An empty or null tag falls back to the fragment's class name. Unlike the private overload,
    // this one adds the fragment to the back stack.
    if (TextUtils.isEmpty(tag)) {
      showFragment(fragment, fragment.getClass().getName(), true);
    } else {
      showFragment(fragment, tag, true);
    }
  }

  /**
   * Clears the back stack and then shows the fragment as the new root, without adding it to the
   * back stack. A null fragment only clears the stack.
   */
  private void showFragment(MainBaseFragment fragment) {
    popAllFragments();
    if (fragment != null) {
      showFragment(fragment, fragment.getClass().getName(), false);
    }
  }

  private boolean handleMenuItem(final MenuItem menuItem) {
    // Messenger items never switch fragments; both branches return false. When the messenger is
    // unavailable, openMessenger shows MessengerFragment. When it is available, a conversation is
    // started with the config's general message, or the string resource when the config has none.
    if (MessengerHelper.isMessengerMenuItem(menuItem)) {
      if (MessengerHelper.isMessengerUnavailable()) {
        showGenericError();
        return false;
      } else {
        Config config = ConfigCache.getConfig(this);
        String message = null;
        if (config != null && config.getKommunicateGeneralMessage() != null) {
          message = config.getKommunicateGeneralMessage();
        }
        if (message == null) message = getString(R.string.km_general_message);
        showMessengerError(message);
        return false;
      }
    } else {
      showFragment(menuItem.getFragment());
      return true;
    }
  }

  private void handleActivityResult(int requestCode, int resultCode, Intent data) {
    // Only a successful result for request 1001 that carries data is handled. The newsletter is
    // checked first, then a pending menu item, which takes priority over a pending messenger
    // request.
    if (resultCode == Activity.RESULT_OK && requestCode == 1001 && data != null) {
      handleNewsletterIntent(data);
      MenuItem selectedItem = data.getParcelableExtra("selected_menu_item");
      if (selectedItem != null) {
        if (handleMenuItem(selectedItem)) {
          // The bar is moved to the item only when handleMenuItem actually showed its fragment.
          bottomNavigationView.selectMenuItem(selectedItem);
        }
      } else if (data.getBooleanExtra("open_messenger", false)) {
        openMessenger(
            data.getStringExtra("messenger_element_id"),
            data.getStringExtra("messenger_topic"),
            data.getStringExtra("messenger_copy"),
            data.getStringExtra("messenger_agent_type"),
            data.getStringExtra("messenger_agent_id"),
            data.getStringExtra("messenger_chat_key"),
            data.getStringExtra("messenger_chat_key_value")
        );
      }
    }
  }

  private void startRegistrationForItem(MenuItem menuItem) {
    Intent intent = RegisterActivity.createDefaultIntent(MainActivity.this);
    intent.putExtra("selected_menu_item", menuItem);
    startActivityForResult(intent, 1001);
  }

  private void showGenericError() {
    showMessengerError(null);
  }

  private void showMessengerError(String message) {
    openMessenger(
        null,
        null,
        message,
        null,
        null,
        null,
        null
    );
  }

  /**
   * Does nothing without a session. When the messenger is available, a conversation is started and
   * the progress bar is shown until it succeeds or fails; topic is not used in that path. When the
   * messenger is unavailable, MessengerFragment is shown with topic and copy instead.
   */
  private void openMessenger(String elementId, String topic, String copy, String agentType,
      String agentId, String chatKey, String chatKeyValue) {
    AccountSession session = AccountSession.getInstance(this);
    if (!session.isLoggedIn()) return;

    if (!MessengerHelper.isMessengerUnavailable()) {
      MessengerHelper.startConversation(this, elementId, copy, agentType, agentId, chatKey,
          chatKeyValue, new ChatCallback() {
            @Override public void onStart() {
              MainActivity.this.onShowProgressBar();
            }

            @Override public void onSuccess() {
              MainActivity.this.onHideProgressBar();
            }

            @Override public void onFailure() {
              MainActivity.this.onHideProgressBar();
            }
          });
    } else {
      showMessengerFragment(topic, copy);
    }
  }

  private void showMessengerFragment(String topic, String copy) {
    bottomNavigationView.selectMessenger();
    MainBaseFragment fragment = MessengerFragment.newInstance(topic, copy);
    MainBaseFragment.setMainTitle(fragment, getString(R.string.messenger_screen_title));
    showFragment(fragment);
  }

  /**
   * Maps a command type to a navigation step. The command value is used only by PODCAST_SERIE, and
   * types not listed are ignored.
   */
  private void processCommand(CommandNew cn) {
    String name = cn.getValue();
    switch (cn.getType()) {
      case PODCAST_EPISODE:
      case AUDIO:
      case WEB:
      case STREAM:
        // Clears the stack and hands the command to a new HomeFragment.
        showFragment(HomeFragment.newInstanceWithCommand(cn));
        break;
      case PODCAST:
        // The tab is selected first, so the pushed screen lands on top of the tab's root fragment.
        bottomNavigationView.clickHome();
        onNavigate(PodcastsHomeFragment.newInstance(), null,
            PodcastsHomeFragment.class.getName());
        break;
      case PODCAST_SERIE:
        bottomNavigationView.clickHome();
        onNavigate(PodcastSeriesDetailFragment.newInstance(name), null,
            PodcastSeriesDetailFragment.class.getName());
        break;
      case NOTIF_SETTINGS:
        bottomNavigationView.clickSettings();
        onNavigate(NotificationTopicsFragment.newInstance(),
            getString(R.string.push_notifications_title),
            NotificationTopicsFragment.class.getName());
        break;
      case HOME:
        bottomNavigationView.clickHome();
        break;
      case PROFILE:
        bottomNavigationView.clickSettings();
        onNavigate(SettingsFragment.newInstanceOpeningProfile(true),
            getString(R.string.settings_screen_title), Settings.class.getName());
        break;
      case ALARM:
        bottomNavigationView.clickAlarm();
        break;
      case MESSENGER:
        // Home is selected first, then the messenger tab, whose click goes through
        // onNavigationItemSelected like a user tap.
        bottomNavigationView.clickHome();
        bottomNavigationView.clickMessenger();
        break;
      case ALARM_OVERVIEW:
        onAlarmOverviewRequested();
        break;
      default:
        break;
    }
  }

  /**
   * Views whose layout params carry no margins are left unchanged. setLayoutParams is called again
   * so the new margin triggers a relayout.
   */
  private void setBottomMargin(View view, int bottomMarginPx) {
    ViewGroup.LayoutParams lp = view.getLayoutParams();
    if (lp instanceof ViewGroup.MarginLayoutParams) {
      ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
      mlp.setMargins(mlp.leftMargin, mlp.topMargin, mlp.rightMargin, bottomMarginPx);
      view.setLayoutParams(mlp);
    }
  }

  private void updateSetAlarm(final int volume, boolean isVibrate, boolean isSnooze) {
    Fragment fragment = getSupportFragmentManager().findFragmentByTag("SetAlarmFragment");
    if (fragment instanceof SetAlarmFragment) {
      SetAlarmFragment setAlarmFragment = (SetAlarmFragment) fragment;
      setAlarmFragment.setSoundSettings(volume, isVibrate, isSnooze);
    }
  }

  private void confirmBackExit(DialogInterface dialog, int which) {
    onBackPressed();
  }

  /**
   * The home button is enabled exactly while the back stack has entries.
   */
  private void resetFragmentState() {
    setHomeButtonEnabled(hasBackStackEntries());
  }

  private void applyBackgroundPadding() {
    try {
      int paddingTop = getResources().getInteger(R.integer.background_padding_top_main);
      // The resource value is in dp and is converted to pixels before use. Any failure, such as a
      // missing resource, is logged and leaves the padding unchanged.
      int paddingTopPx = InputValidator.dpToPx(this, paddingTop);
      appBackground.setPadding(0, paddingTopPx, 0, 0);
    } catch (Exception e) {
      AppLog.error(e.toString());
    }
  }

  /**
   * The emitted string is not used; the pending deeplink is taken from the holder, and the null
   * check skips the case where there is none to consume.
   */
  private void handleDeepLink(final String message) {
    final String deeplink = DeeplinkHolder.getInstance().consumeDeeplink();
    if (deeplink != null) {
      CommandNew command = CommandNew.fromUri(Uri.parse(deeplink), "", "", false);
      processCommand(command);
    }
  }

  private void registerWwdReceiver() {
    // The receiver is registered only when PermissionChecker reports support.
    if (PermissionChecker.isSupported()) {
      WwdBroadcasts.register(this, wwdAlertReceiver);
    }
  }

  /**
   * When a view tagged with the sticky-offset tag exists inside the container, that view takes the
   * bottom margin and the container's margin is reset to 0. Otherwise the container itself is
   * lifted. For example, an inset of 210 px goes to the sticky view if one is present.
   */
  private void applyStickyOffset(int bottomMarginPx) {
    ViewGroup stickyView = fragmentContainer.findViewWithTag(getString(R.string.sticky_offset_view));
    if (stickyView != null) {
      setBottomMargin(stickyView, bottomMarginPx);
      setBottomMargin(fragmentContainer, 0);
    } else {
      setBottomMargin(fragmentContainer, bottomMarginPx);
    }
  }

  private void refreshMessengerCount() {
    MessengerHelper.initializeChat(this, new ChatStatusListener() {
      // Each progress report overwrites the unread badge with the total count.
      @Override public void onProgress(int totalUnreadCount) {
        bottomNavigationView.setMessengerCount(totalUnreadCount);
      }

      @Override public void onReady() {

      }
    });
  }

  private void showBanner(final Context context, BannerInfo bannerInfo) {
    final String bannerType = bannerInfo.getType();
    final String bannerImageUrl = bannerInfo.getUrl();
    // A banner needs a non-empty image URL and a type. A banner that arrives while one is already
    // visible is ignored rather than replacing it.
    if (!TextUtils.isEmpty(bannerImageUrl) && bannerType != null) {
      if (adBanner.getVisibility() == View.GONE) {
        boolean isBannerIris = bannerType.equals("banner_type_iris");
        adBannerImage.setImageBitmap(null);
        adBanner.setVisibility(View.VISIBLE);
        // Only the iris banner type shows the two close controls.
        closeAD.setVisibility(isBannerIris ? View.VISIBLE : View.GONE);
        closeAd2.setVisibility(isBannerIris ? View.VISIBLE : View.GONE);
        int imageSize = getResources().getInteger(R.integer.banner_image_size);
        ImageLoader.get().loadPlaceholder(context, adBannerImage, bannerImageUrl, imageSize);
        final String bannerUrl = bannerInfo.getTarget();
        long duration = bannerInfo.getDuration() == null ? 0 : bannerInfo.getDuration();
        VastTracker.trackCompanionBanner(context, bannerInfo);
        adBannerImage.setOnClickListener(view -> openAdUrl(bannerUrl, view));

        // A missing or zero duration becomes 6 seconds. For example, a duration of 10 hides the
        // banner after 10 × 1000 = 10000 ms.
        if (duration == 0) {
          duration = 6;
        }

        // Clears any earlier hide timer so only this banner's timer runs.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.postDelayed(() -> hideAdBanner(), duration * 1000L);
      }
    }
  }

  private void openAdUrl(String url, View view) {
    if (url != null && !TextUtils.equals(url, "")) {
      Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      // The URL is opened only when some activity can handle it, so startActivity never faces an
      // unresolved intent.
      if (getPackageManager().queryIntentActivities(i,
          PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
        startActivity(i);
      }
    }
  }

  private void hideAdBanner() {
    // Checks the field, since the delayed hide may run when the view field is null.
    if (adBanner != null) {
      adBanner.setVisibility(View.GONE);
      closeAD.setVisibility(View.GONE);
      closeAd2.setVisibility(View.GONE);
    }
  }

  private void showWwdAlert(String time) {
    WdwAlertDialog.newInstance(time).show(getSupportFragmentManager(), "WWD_ALERT_DIALOG");
  }

  private void handleNewsletterIntent(Intent intent) {
    // A null intent or a missing flag counts as no newsletter request.
    boolean isNewsletterIntent = intent != null && intent.getBooleanExtra("ARG_NEWSLETTER", false);
    if (isNewsletterIntent) {
      Intent intentOpenNewsletter = new Intent(this, NewsLetterActivity.class);
      startActivity(intentOpenNewsletter);
    }
  }

  /**
   * Copies volume, vibration and snooze from AlarmOptionsFragment into SetAlarmFragment. If either
   * fragment is missing under its tag, nothing happens.
   */
  private void updateAlarmOptions() {
    Fragment fragment = getSupportFragmentManager().findFragmentByTag("AlarmOptionsFragment");
    if (fragment instanceof AlarmOptionsFragment) {
      final AlarmOptionsFragment alarmOptionsFragment = (AlarmOptionsFragment) fragment;
      updateSetAlarm(alarmOptionsFragment.getVolume(),
          alarmOptionsFragment.isVibrationEnabled(),
          alarmOptionsFragment.isSnoozeEnabled());
    }
  }
}

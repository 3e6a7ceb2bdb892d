/*
 * Shows an alarm screen over the lock screen. It greets the user using the Alarm passed in the
 * launching intent, shows the current time refreshed every minute, and offers stop and snooze
 * buttons. Both buttons forward to AlarmService. A stopped broadcast opens the intro screen, while
 * a snoozed broadcast finishes the activity. The clock receiver is registered from onStart to
 * onStop and the action receiver from onCreate to onDestroy, so each registration pairs with
 * exactly one unregister.
 */
package com.obvetix.radiolikemee.ui.screens.alarm;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import alarm.AlarmRepository;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvetix.radiolikemee.WakeScreenActivity;
import com.obvetix.radiolikemee.model.Alarm;
import com.obvetix.radiolikemee.services.AlarmService;
import com.obvetix.radiolikemee.ui.intro.IntroActivity;
import com.obvetix.ui_controls.controls.fonts.CustomButton;
import com.obvetix.ui_controls.controls.fonts.CustomTextView;

import de.regiocast.barbaradio.R;

import app.dialog.AlarmDialogFragment;

import java.util.Calendar;
import java.util.Locale;

public class AlarmActivity extends WakeScreenActivity {

    /**
     * ACTION_TIME_TICK arrives once a minute and only reaches receivers registered in code, which
     * is why it is registered at runtime.
     */
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (TextUtils.equals(action, Intent.ACTION_TIME_TICK)) {
                updateTime();
            }
        }
    };

    /**
     * Only the stopped and snoozed actions are handled; any other action is ignored.
     */
    private BroadcastReceiver alarmActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case "com.obvetix.radiolikemee.services.ACTION_ALARM_STOPPED":
                        openIntro();
                        break;
                    case "com.obvetix.radiolikemee.services.ACTION_ALARM_SNOOZED":
                        finish();
                        break;
                }
            }
        }
    };

    @BindView(R.id.welcome_message_alarm_preview)
    protected CustomTextView welcomeText;

    @BindView(R.id.stop_button_alarm_preview)
    protected CustomButton stopButton;

    @BindView(R.id.snooze_button_alarm_preview)
    protected View snoozeButton;

    @BindView(R.id.time_alarm_preview)
    protected CustomTextView time;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set and bound before showOverLockScreen, updateTime and loadAlarm,
        // because they write to the bound views.
        setContentView(R.layout.activity_new_alarm);
        ButterKnife.bind(this);

        showOverLockScreen();
        updateTime();
        loadAlarm(getIntent());

        IntentFilter intentFilter = new IntentFilter("com.obvetix.radiolikemee.services.ACTION_ALARM_STOPPED");
        intentFilter.addAction("com.obvetix.radiolikemee.services.ACTION_ALARM_SNOOZED");

        // From Android 13 a runtime receiver must declare whether it is exported, and
        // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts from reaching it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(alarmActionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(alarmActionReceiver, intentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(alarmActionReceiver);
    }

    /**
     * A new launch intent delivered to this running instance refreshes the greeting and snooze
     * visibility.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadAlarm(intent);
    }

    /**
     * Without the extra the views are left as they are. Snooze is hidden only when snoozeEnabled
     * is exactly FALSE, so a null value keeps it visible, and it is never shown again once hidden.
     */
    private void loadAlarm(Intent intent) {
        Alarm alarm = intent.getParcelableExtra("ARG_ALARM");
        if(alarm != null) {
            showWelcomeMessage(alarm);
            if (Boolean.FALSE.equals(alarm.getSnoozeEnabled())) {
                snoozeButton.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Disabling the button first stops a second tap from sending another stop.
     */
    @OnClick(R.id.stop_button_alarm_preview)
    protected void onStopButtonClicked() {
        stopButton.setEnabled(false);
        AlarmService.sendStop(this);

        openIntro();
    }

    /**
     * Sends the snooze, then shows a dialog of type 1 whose dismissal finishes the screen.
     */
    @OnClick(R.id.snooze_button_alarm_preview)
    protected void onSnoozeButtonClicked() {
        snoozeButton.setEnabled(false);
        AlarmService.sendSnooze(this);

        showAlarmDialog(1, getResources().getString(R.string.alarm_trigger_screen_snooze_message), this::onSnoozeDialogDismissed);
    }

    private void onSnoozeDialogDismissed(Dialog dialog, int which) {
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver(timeTickReceiver);
    }

    /**
     * From API 27 the activity methods are used, with a keyguard dismiss request; older versions
     * set the equivalent window flags.
     */
    private void showOverLockScreen() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

            if (keyguardManager != null) {
                keyguardManager.requestDismissKeyguard(this, null);
            }
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
    }

    private void openIntro() {
        IntroActivity.start(this);
    }

    private void showWelcomeMessage(Alarm alarm) {
        welcomeText.setText(AlarmRepository.buildGreeting(this, alarm));
    }

    /**
     * Formats a 24-hour zero-padded clock, e.g. 7:05 gives "07:05" and 23:40 gives "23:40".
     */
    private void updateTime(){
        Calendar calendar = Calendar.getInstance(Locale.US);

        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);

        time.setText(String.format(Locale.getDefault(),"%02d:%02d", hours, minutes));
    }

    /**
     * Does nothing while the activity is finishing; the tag includes the current time, so each
     * call uses a distinct tag.
     */
    public void showAlarmDialog(int DIALOG_TYPE_MESSAGE, String message, AlarmDialogFragment.OnAlarmDialogListener activity) {
        if (!isFinishing()) {
            AlarmDialogFragment dialog = AlarmDialogFragment.newInstance(DIALOG_TYPE_MESSAGE, message);
            dialog.setDismissListener(activity);
            dialog.show(getSupportFragmentManager(), "Dialog" + System.currentTimeMillis());
        }
    }
}

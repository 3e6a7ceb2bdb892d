/*
 * Base activity whose window, once created, stays on, turns the screen on, shows over the lock
 * screen and dismisses the keyguard, for every activity extending it.
 */
package com.obvetix.radiolikemee;

import android.os.Bundle;
import android.view.WindowManager;

public abstract class WakeScreenActivity extends BaseActivity {
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().addFlags(
        WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
  }
}

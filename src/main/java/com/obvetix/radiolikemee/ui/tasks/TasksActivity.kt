/*
 * Shows a profile fragment under a title taken from a string resource, and finishes once the
 * fragment reports back through ActionListener. onFinished signs the account session out and
 * tracks an analytics event before finishing, while onCancelled just finishes. Most
 * MainFragmentListener callbacks are left empty here.
 */
package com.obvetix.radiolikemee.ui.tasks

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import app.api.AccountSession
import app.callbacks.ActionListener

import analytics.AnalyticsEvents2

import com.obvetix.radiolikemee.ui.fragments.MainBaseFragment
import com.obvetix.radiolikemee.ui.fragments.settings.ProfileFragment
import com.obvetix.ui_controls.controls.ColorOverrideTextView

import de.regiocast.barbaradio.R

class TasksActivity : AppCompatActivity(), MainBaseFragment.MainFragmentListener, ActionListener {

    companion object {
        fun createIntent(activity: Activity): Intent {
            return Intent(activity, TasksActivity::class.java)
        }
    }

    /**
     * Only a true result signs out and tracks the no-login event. The activity result is RESULT_OK
     * either way, so a caller cannot tell the two outcomes apart by the result code.
     */
    private fun finishWithResult(result: Boolean) {
        if (result) {
            AccountSession.getInstance(this).signOut(this)
            AnalyticsEvents2.trackNoLoginEvent(this)
        }
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onHideProgressBar() {
    }

    override fun onToolbarModeChanged(color: Int) {
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(color)
    }

    override fun onAlarmOverviewRequested() {
    }

    /**
     * Fragments are added rather than replaced, so earlier ones stay beneath. The tag names both
     * the fragment and its back-stack entry.
     */
    override fun onNavigate(fragment: MainBaseFragment, title: String?, tag: String?) {
        MainBaseFragment.setMainTitle(fragment, title)
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.fragmentContainer, fragment, tag).addToBackStack(tag)
        fragmentTransaction.commit()
    }

    override fun onBackPressed() {
        // With a single entry left, back is ignored, so the first fragment is never popped and
        // back does not close the activity.
        if (supportFragmentManager.backStackEntryCount > 1) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tasks)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.title = ""
        val title: String = getString(R.string.profile_screen_title_fill_missing_fields)
        findViewById<ColorOverrideTextView>(R.id.actionBarTitle).text = title
        val profileFragment: ProfileFragment = ProfileFragment.newInstance(true)
        // On recreation the fragment manager restores the back stack itself, so navigating again
        // would add a second profile fragment.
        if (savedInstanceState == null) {
            onNavigate(profileFragment, title, "tasksFragment")
        }
    }

    override fun onActionBarVisibilityChanged(visible: Boolean) {
        // The action bar shows while the screen has a title and hides otherwise.
        if (visible) {
            supportActionBar?.show()
        } else {
            supportActionBar?.hide()
        }
    }

    override fun onHideMessengerCount() {
    }

    override fun onInfoRequested(title: String?, message: String?, confirm: String?, action: String?, id1: String?, id2: String?, id3: String?) {
    }

    override fun onDismissRequested() {
    }

    override fun onCancelled() {
        finishWithResult(false)
    }

    override fun onShowProgressBar() {
    }

    override fun onFinished() {
        finishWithResult(true)
    }
}

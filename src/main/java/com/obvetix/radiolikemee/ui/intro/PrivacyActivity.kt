/*
 * Shows the privacy screen opened from IntroActivity.onPrivacy, hosting PrivacyFragment and acting
 * as its MainFragmentListener. Only the navigation, action bar visibility and toolbar color
 * callbacks do anything here; the rest are left empty.
 */
package com.obvetix.radiolikemee.ui.intro

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.obvetix.radiolikemee.ui.fragments.MainBaseFragment
import com.obvetix.radiolikemee.ui.fragments.settings.PrivacyFragment
import com.obvetix.ui_controls.controls.ColorOverrideTextView

import de.regiocast.barbaradio.R

class PrivacyActivity : AppCompatActivity(), MainBaseFragment.MainFragmentListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_data_privacy)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.back)
        supportActionBar?.apply {
            title = ""
        }

        // The title goes into the custom title view, since the action bar's own title is blanked
        // above.
        findViewById<ColorOverrideTextView>(R.id.actionBarTitle).setText(getString(R.string.privacy_screen_title))

        val fragment: MainBaseFragment = PrivacyFragment.create(true)
        // On recreation the fragment manager restores the earlier fragment and back stack, so
        // adding only on first creation avoids a duplicate.
        if (savedInstanceState == null) {
            onNavigate(fragment, getString(R.string.privacy_screen_title), "tasksFragment")
        }
    }

    override fun onBackPressed() {
        // Back only finishes when one entry remains; with more entries the default handling
        // pops the top entry.
        if (supportFragmentManager.backStackEntryCount == 1) {
            finish()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * This and the other empty callbacks have no effect on this screen.
     */
    override fun onAlarmOverviewRequested() {
    }

    override fun onHideProgressBar() {
    }

    override fun onActionBarVisibilityChanged(visible: Boolean) {
        // The action bar shows while the screen has a title and hides otherwise.
        if (visible) {
            supportActionBar?.show()
        } else {
            supportActionBar?.hide()
        }
    }

    override fun onInfoRequested(title: String?, Id: String?, artwork: String?, albumArt: String?, previewUrl: String?, date: String?, time: String?) {
    }

    override fun onDismissRequested() {
    }

    override fun onShowProgressBar() {
    }

    override fun onToolbarModeChanged(mode: Int) {
        // The mode value is used directly as the color int for the toolbar background.
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(mode)
    }

    override fun onHideMessengerCount() {
    }

    /**
     * Sets the fragment's title before adding it. Using add rather than replace keeps earlier
     * fragments in the container beneath the new one. Each fragment gets a back stack entry under
     * its tag, and onBackPressed counts those entries.
     */
    override fun onNavigate(fragment: MainBaseFragment, title: String?, tag: String?) {
        MainBaseFragment.setMainTitle(fragment, title)

        val fragmentManager = this.supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.add(R.id.fragmentContainer, fragment, tag)
        transaction.addToBackStack(tag)
        transaction.commit()
    }

    companion object {
        fun buildIntent(activity: Activity): Intent {
            return Intent(activity, PrivacyActivity::class.java)
        }
    }
}

/*
 * Shows the update page in a fragment and returns a result to its launcher; launchForceUpdate
 * packs the hard-update flag and the URL into the intent that onCreate and onBackPressed read
 * back.
 */
package com.obvetix.radiolikemee.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.obvetix.radiolikemee.ui.fragments.ForceUpdateFragment

import de.regiocast.barbaradio.R

/**
 * Hosts the update page; the fragment's cancel action ends it with RESULT_OK. A hard update cannot
 * be left with Back.
 */
class ForceUpdateActivity : AppCompatActivity() {

    /**
     * Read from the intent on every access; a missing extra counts as a soft update.
     */
    private val hardUpdate: Boolean
        get() = intent.getBooleanExtra(ARG_HARD_UPDATE, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_force_update)
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer,
                    ForceUpdateFragment.newInstance(hardUpdate, intent.getStringExtra(ARG_URL)))
                .commit()
        }
    }

    override fun onBackPressed() {
        // For a hard update super is skipped entirely, so the activity neither finishes nor sets a
        // result.
        if (!hardUpdate) {
            setResult(Activity.RESULT_OK)
            super.onBackPressed()
        }
    }

    companion object {
        private const val ARG_HARD_UPDATE = "ARG_HARD_UPDATE"
        private const val ARG_URL = "ARG_URL"

        @JvmStatic
        fun launchForceUpdate(activity: Activity, hardUpdate: Boolean, url: String, requestCode: Int) {
            val intent = Intent(activity, ForceUpdateActivity::class.java)
                .putExtra(ARG_HARD_UPDATE, hardUpdate)
                .putExtra(ARG_URL, url)
            // The caller receives the result in onActivityResult under this requestCode.
            activity.startActivityForResult(intent, requestCode)
        }
    }
}

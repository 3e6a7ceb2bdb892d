/*
 * Runs the app's startup and onboarding screens, with IntroViewModel choosing each step and
 * calling back into this activity through IntroView. A splash fragment shows first.
 * IntroPermissionFragment pages for welcome, data privacy and location are then swapped in, and
 * other activities are started for email verification, tasks, force update and privacy details.
 * Their results come back by request code and are passed to the view model. Errors from the view
 * model open a retry dialog.
 */
package com.obvetix.radiolikemee.ui.intro

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders

import com.obvetix.radiolikemee.BaseActivity
import com.obvetix.radiolikemee.MainActivity
import com.obvetix.radiolikemee.ui.ForceUpdateActivity
import com.obvetix.radiolikemee.ui.registration.RegisterActivity
import com.obvetix.radiolikemee.ui.tasks.TasksActivity
import com.obvetix.ui_controls.controls.ColorOverrideTextView

import de.regiocast.barbaradio.R

import analytics.AnalyticsEvents2

import app.media.SingleDataWrapper as LoadingState
import app.media.startWithExtras
import preferences.UserPreferences

import injection.Injector

import app.dialog.ConfirmClickListener
import app.dialog.ConfirmDialogFragment

import app.media.browse.PlaybackViewModel as MediaViewModel

import app.onboarding.ForceUpdateInfo
import app.onboarding.IntroError
import app.onboarding.IntroPermissionFragment
import app.onboarding.IntroView
import app.onboarding.IntroViewModel
import app.onboarding.SplashFragment

import app.onboarding2.OnboardingStep

import app.storage.BundleStore

import app.util.AppLog
import app.util.InputValidator

class IntroActivity : BaseActivity(), IntroView, IntroPermissionFragment.Listener {
    private lateinit var viewModel: IntroViewModel
    private lateinit var mediaViewModel: MediaViewModel

    /**
     * Registered in onCreate and unregistered in onDestroy, so the registration spans the
     * activity's created state.
     */
    private lateinit var networkStateReceiver: BroadcastReceiver
    /**
     * Finds the top fragment by using the newest back stack entry's name as a tag. This works
     * because replaceFragment uses the same canonical class name for both. For example, after
     * showWelcome the count is 1 and the entry name is IntroPermissionFragment's canonical name,
     * which finds that page. While only the splash shows, the count is 0 and this returns null.
     */
    val currentFragment: Fragment?
        get() {
            if (this.supportFragmentManager.backStackEntryCount == 0) {
                return null
            }
            val tag = supportFragmentManager
                .getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 1).name
            return supportFragmentManager.findFragmentByTag(tag)
        }

    private fun replaceFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.frameLayoutContent, fragment, fragment.javaClass.canonicalName)
            .addToBackStack(fragment.javaClass.canonicalName).commit()
    }

    /**
     * Passing null with the inclusive flag pops every entry, which puts the container back as it
     * was before the first replaceFragment, with the splash fragment showing.
     */
    private fun popBackStack() {
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // These codes match the ones passed to startActivityForResult and launchForceUpdate below.
        // resultCode is never read, so each case only reports that the launched screen returned.
        when (requestCode) {
            2 -> viewModel.finishEmailVerification()
            3 -> viewModel.completeStartupTasks()
            1 -> viewModel.finishForceUpdateCheck()
            // Returning from PrivacyActivity removes the pages and tells the view model that
            // privacy was not accepted.
            4 -> {
                popBackStack()
                viewModel.acceptDataPrivacy(false)
            }
        }
    }

    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount == 1) {
            finish()
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_intro)

        BundleStore.clearAll()

        val injector = Injector.provideViewModelFactory(this)
        viewModel = ViewModelProviders.of(this, injector).get(IntroViewModel::class.java)
        mediaViewModel = ViewModelProviders.of(this, Injector.provideViewModelFactory(this)).get(MediaViewModel::class.java)
        viewModel.errors.observe(this) { result -> handleViewModelResult(this, result) }

        val imageView = findViewById<ImageView>(R.id.imageViewBackground)
        imageView?.post { applyBackgroundPadding(this) }

        setupToolbar()
        // The splash is put in place before the view model gets this activity as its callback.
        showWelcomeFragment()

        viewModel.attachCallback(this)

        // On each connectivity broadcast, sets the top page's buttons to match whether the network
        // is connected. Nothing happens while only the splash shows, because currentFragment is
        // then null.
        networkStateReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val networkAvailable = InputValidator.isNetworkConnected(context)
                currentFragment?.let {
                    (it as IntroPermissionFragment).setButtonsEnabled(networkAvailable)
                }
            }
        }
        val networkFilter = IntentFilter().apply {
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        }
        registerReceiver(networkStateReceiver, networkFilter)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(networkStateReceiver)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 100) {
            // Only the first result decides, which is fine location in requestLocationPermission's
            // array. An empty array counts as denied.
            viewModel.requestLocation(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.resumeSplashAds()
    }

    /**
     * Turns on all analytics tracking before reporting acceptance, then pops every page back to
     * the splash.
     */
    override fun onOk() {
        AnalyticsEvents2.enableAllTracking(this)
        viewModel.acceptDataPrivacy(true)
        popBackStack()
    }

    override fun onPrivacy() {
        startActivityForResult(PrivacyActivity.buildIntent(this), 4)
    }

    override fun requestEmailVerification() {
        startActivityForResult(RegisterActivity.createVerificationIntent(this, true), 2)
    }

    /**
     * Both answers record that the location info was shown before acting. showLocationInfo reads
     * the same preferences to choose between this page and a direct permission request.
     */
    override fun onAgree() {
        UserPreferences.getInstance(this).setLocationInfoShown()
        requestLocationPermission()
    }

    override fun onDisagree() {
        UserPreferences.getInstance(this).setLocationInfoShown()
        viewModel.requestLocation(false)
    }

    override fun onNext() {
        viewModel.finishWelcome()
    }

    override fun requestMediaUpdate() {
        mediaViewModel.requestPlayOnConnect()
    }

    override fun showWelcome(url: String?) {
        replaceFragment(IntroPermissionFragment.newInstance(url, OnboardingStep.WELCOME))
    }

    override fun showDataPrivacy(url: String?) {
        replaceFragment(IntroPermissionFragment.newInstance(url, OnboardingStep.DATA_PRIVACY))
    }

    /**
     * The tag check keeps a second dialog from opening while one is showing. The positive button
     * recreates the activity, which reruns onCreate and so the whole startup; the negative button
     * does nothing.
     */
    private fun showErrorDialog(errorResourceRes: Int, message: String?) {
        if (supportFragmentManager.findFragmentByTag("intro_error_dialog") == null) {
            ConfirmDialogFragment.showConfirmDialogWithText(supportFragmentManager, errorResourceRes, message, R.string.error_generic, -1, object : ConfirmClickListener {
                override fun onPositiveClick() {
                    recreate()
                }

                override fun onNegativeClick() {}
            }, false, "intro_error_dialog")
        }
    }

    override fun showForceUpdate(forceUpdateInfo: ForceUpdateInfo) {
        ForceUpdateActivity.launchForceUpdate(this, forceUpdateInfo.isHardUpdate, forceUpdateInfo.url, 1)
    }

    override fun showTasks() {
        startActivityForResult(TasksActivity.createIntent(this), 3)
    }

    override fun openMain(newsletter: Boolean) {
        val nextActivity = MainActivity.createIntent(this, newsletter)
        startWithExtras(nextActivity)
    }

    /**
     * The permission answer arrives in onRequestPermissionsResult under request code 100.
     */
    override fun showLocationInfo(url: String?) {
        val preferences = UserPreferences.getInstance(this)
        if (preferences.shouldShowLocationInfo()) {
            replaceFragment(IntroPermissionFragment.newInstance(url, OnboardingStep.LOCATION))
        } else {
            requestLocationPermission()
        }
    }

    /**
     * Writes into the custom title view because setupToolbar blanks and hides the action bar.
     */
    override fun setTitle(title: CharSequence) {
        val titleTextView = findViewById<ColorOverrideTextView>(R.id.actionBarTitle)
        titleTextView?.setText(title)
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar?.let {
            it.title = ""
            it.hide()
        }
    }

    /**
     * Unlike replaceFragment, this adds no back stack entry. That is why the splash remains after
     * popBackStack and why currentFragment never returns it.
     */
    private fun showWelcomeFragment() {
        val fragment: Fragment = SplashFragment()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.frameLayoutContent, fragment)
        transaction.commit()
    }

    private fun requestLocationPermission() {
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), REQUEST_LOCATION_PERMISSION)
    }

    companion object {
        private const val REQUEST_LOCATION_PERMISSION: Int = 100

        /**
         * NEW_TASK lets this start from a non-activity context, and CLEAR_TASK makes the intro the
         * only activity in that task.
         */
        @JvmStatic
        fun start(context: Context) {
            val introActivityIntent = Intent(context, IntroActivity::class.java)
            introActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(introActivityIntent)
        }

        /**
         * Cleared states are skipped. The dialog text depends on connectivity at this moment:
         * connected gives the generic error, otherwise the network error. The error's message is
         * passed along and may be null.
         */
        private fun handleViewModelResult(activity: IntroActivity, errorState: LoadingState<*>) {
            if (errorState.isCleared) {
                return
            }

            val error = errorState.data as IntroError?
            activity.showErrorDialog(
                if (InputValidator.isNetworkConnected(activity)) R.string.error_generic else R.string.error_network_code_999,
                error?.message
            )
        }

        /**
         * Reads the top padding in dp from a resource and converts it to pixels. Any exception is
         * only logged, so startup continues without the padding.
         */
        private fun applyBackgroundPadding(activity: IntroActivity) {
            try {
                val imageView = activity.findViewById<ImageView>(R.id.imageViewBackground)
                if (imageView != null) {
                    val actualPaddingPx =
                        InputValidator.dpToPx(activity, activity.resources.getInteger(R.integer.background_padding_top_intro))
                    imageView.setPadding(0, actualPaddingPx, 0, 0)
                }
            } catch (exception: Exception) {
                AppLog.log(exception.toString())
            }
        }
    }
}

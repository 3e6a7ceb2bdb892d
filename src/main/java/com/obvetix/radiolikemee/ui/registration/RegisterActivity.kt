/*
 * Runs the whole sign-in and sign-up flow in one activity that swaps fragments inside a single
 * container. On first creation, the "registrationAction" intent extra picks the first screen.
 * After that, LiveData events from one LoginViewModel push the other screens: email-code
 * verification, title selection, registration, privacy and forgot password. These events also
 * toggle the progress overlay and the action bar, and they end the activity. Login data passes
 * through NewsletterChecker and ends either in a RESULT_OK carrying the newsletter flag or in a
 * cancel plus a TasksActivity start, while auth errors become dialogs.
 */
package com.obvetix.radiolikemee.ui.registration

import credentials.CredentialBasic
import app.airship.AirshipTagManager
import analytics.AnalyticsEvents2
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProviders
import com.obvetix.radiolikemee.BaseActivity
import com.obvetix.radiolikemee.model.ChannelItem
import com.obvetix.radiolikemee.ui.fragments.IntroBaseFragment
import com.obvetix.radiolikemee.ui.fragments.login.EnterMailCodeFragment
import com.obvetix.radiolikemee.ui.fragments.login.ForgotPasswordFragment
import com.obvetix.radiolikemee.ui.fragments.login.LoginFragment2 as IntroPrivacyFragment
import com.obvetix.radiolikemee.ui.fragments.login.LoginFragment
import com.obvetix.radiolikemee.ui.fragments.login.RegisterFragment
import com.obvetix.radiolikemee.ui.fragments.login.SelectTitleFragment
import com.obvetix.radiolikemee.ui.tasks.TasksActivity
import com.obvetix.ui_controls.controls.ColorOverrideTextView
import de.regiocast.barbaradio.R
import app.dialog.AlarmDialogFragment
import app.login.LoginActions
import app.login.LoginError
import app.login.LoginState
import app.login.LoginViewModel
import preferences.UserPreferences
import app.media.NewsletterChecker

class RegisterActivity : BaseActivity() {

    /**
     * Both fields hold the same LoginViewModel instance, seen through two interfaces, and must be
     * assigned before either observe method runs.
     */
    private lateinit var loginFlowViewModel: LoginState
    private lateinit var loginDataViewModel: LoginActions

    companion object {
        /**
         * Creates an intent that routeRegistrationAction sends to its fallback branch, where
         * confirm is read back, defaulting to true if absent.
         */
        @JvmStatic
        fun createVerificationIntent(activity: Activity, confirm: Boolean): Intent =
            Intent(activity, RegisterActivity::class.java)
                .putExtra("registrationAction", "EMAIL_CODE_VERIFICATION")
                .putExtra("arg_registration_confirm", confirm)

        /**
         * Same as createLoginIntent with no channel and profile set to false.
         */
        @JvmStatic
        fun createDefaultIntent(activity: Activity): Intent = createLoginIntent(activity)

        /**
         * "channel_favorite" is only put when channelItem is non-null, so the extra is absent
         * otherwise.
         */
        @JvmStatic
        fun createLoginIntent(activity: Activity, channelItem: ChannelItem? = null, profile: Boolean = false): Intent =
            Intent(activity, RegisterActivity::class.java)
                .putExtra("registrationAction", "LOGIN")
                .putExtra("open_profile", profile)
                .also { channelItem?.let { item -> it.putExtra("channel_favorite", item) } }
    }

    /**
     * Screens pushed from these observers go on the back stack, so a back press returns to the
     * screen underneath.
     */
    private fun observeLoginFlow() {
        loginFlowViewModel.newsletterResult.observe(this) {
            setNewsletterResult(it)
        }

        loginFlowViewModel.progressBar.observe(this) {
            setProgressVisible(it)
        }

        loginFlowViewModel.getPendingCredentials().observe(this) {
            val confirmFragment = EnterMailCodeFragment.newInstance(it.email, it.password, true)
            showFragment(confirmFragment, EnterMailCodeFragment.TAG, true, getString(R.string.verify_screen_title))
        }

        // Pops one fragment; with an empty back stack this has no effect.
        loginFlowViewModel.backPress.observe(this) {
            supportFragmentManager.popBackStack()
        }

        loginFlowViewModel.getSavedCredentials().observe(this) {
            handleLoginData(it)

        }

        loginFlowViewModel.getTitle().observe(this) {
            val selectTitleFragment = SelectTitleFragment.newInstance(it)
            showFragment(selectTitleFragment, SelectTitleFragment.TAG, true, getString(R.string.register_name_title))
        }

        loginFlowViewModel.getRegisterEvent().observe(this) {
            val registerFragment = RegisterFragment.newInstance()
            showFragment(registerFragment, RegisterFragment.TAG, true, getString(R.string.register_screen_title))
        }

        loginFlowViewModel.actionBar.observe(this) {
            setActionBarVisible(it)
        }

        loginFlowViewModel.privacy.observe(this) {
            val privacyFragment = IntroPrivacyFragment.newInstance()
            showFragment(privacyFragment, "IntroPrivacyFragment", true, getString(R.string.privacy_screen_title))
        }

        loginFlowViewModel.getForgotPasswordEvent().observe(this) {
            val forgotPasswordFragment = ForgotPasswordFragment.newInstance()
            showFragment(
                forgotPasswordFragment, ForgotPasswordFragment.TAG, true, getString(R.string.forgot_password_screen_title))
        }

        // Goes through onBackPressed, so a stacked screen is popped first instead of the activity
        // always finishing.
        loginFlowViewModel.finishFlow.observe(this) {
            onBackPressed()
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.title = ""
        // The home button tracks the back stack, so it is enabled only while a pushed screen can
        // be popped.
        supportFragmentManager.addOnBackStackChangedListener {
            setHomeButtonEnabled(hasBackStackEntries())
        }
    }

    private fun showErrorDialog(message: String?) {
        // The timestamp in the tag gives each error dialog its own tag, so repeated errors don't
        // collide.
        AlarmDialogFragment.newInstance(0, message)
            .show(supportFragmentManager.beginTransaction(), "Dialog" + System.currentTimeMillis())
    }

    private fun setActionBarVisible(isVisible: Boolean) {
        supportActionBar?.also { if (isVisible) it.show() else it.hide() }
    }

    private fun submitLogin(loginData: CredentialBasic) {
        setProgressVisible(true)
        loginDataViewModel.login(loginData, this)
    }

    /**
     * Stacked screens are added over the current one and show the action bar. Root screens replace
     * the container's contents and leave the action bar as it is.
     */
    private fun beginFragmentTransaction(fragment: IntroBaseFragment, tag: String, addToBackStack: Boolean)
            : FragmentTransaction {
        return supportFragmentManager.beginTransaction().apply {
            if (addToBackStack) {
                add(R.id.fragment_container, fragment, tag)
                addToBackStack(tag)
                supportActionBar?.show()
            } else {
                replace(R.id.fragment_container, fragment, tag)
            }
        }
    }

    /**
     * A null extra or any unknown value, including "EMAIL_CODE_VERIFICATION", falls to the
     * verification branch, which shows nothing if no email is known.
     */
    private fun routeRegistrationAction(extra: String?) {
        val i = intent
        when {
            extra.equals("LOGIN") -> {
                val fragment = LoginFragment.newInstance() as LoginFragment
                // A pending email from the intent is handed to the login screen before it is
                // shown.
                if (intent.getStringExtra("email_to_confirm") != null) {
                    fragment.setPendingEmail(intent.getStringExtra("email_to_confirm"))
                }
                showFragment(fragment, LoginFragment.TAG)
            }
            extra.equals("REGISTER") -> showFragment(RegisterFragment(), RegisterFragment.TAG)

            else -> {
                // Defaults to true when the caller didn't set the flag.
                val confirmDialog = i.getBooleanExtra("arg_registration_confirm", true)
                if (getEmailToConfirm() != null) {
                    showFragment(
                        EnterMailCodeFragment.newInstance(getEmailToConfirm(), "", confirmDialog), EnterMailCodeFragment.TAG,
                        title = getString(R.string.verify_screen_title))
                }
            }
        }
    }

    /**
     * The intent's "email_to_confirm" wins, and the email stored in UserPreferences is the
     * fallback.
     */
    private fun getEmailToConfirm(): String? {
        return when (intent.getStringExtra("email_to_confirm") != null) {
            true -> intent.getStringExtra("email_to_confirm") ?: ""
            false -> UserPreferences.getInstance(this).getEmail()
        }
    }

    /**
     * Tracking and tag removal run every time. With both email and password present, a login is
     * sent. Otherwise, an "update_email" caller gets RESULT_OK. Otherwise, an email alone opens
     * the login screen prefilled. With both fields empty and no flag, nothing else happens.
     */
    private fun handleLoginData(loginData: CredentialBasic) {
        AnalyticsEvents2.trackUserPoolLogin(this)
        AirshipTagManager.removeRegistrationCompleted()
        if (loginData.email.isNotEmpty() && loginData.password.isNotEmpty()) {
            submitLogin(loginData)
        } else if (intent.getBooleanExtra("update_email", false)) {
            setResult(RESULT_OK)
            finish()
        } else if (loginData.email.isNotEmpty()) {
            val loginFragment = LoginFragment()
            loginFragment.setPendingEmail(loginData.email)
            showFragment(loginFragment, LoginFragment.TAG)
        }
    }

    /**
     * Returns without action when the error or its responseError is null, and ignores codes other
     * than 403, 401 and 404.
     */
    private fun handleAuthError(loginError: LoginError?) {
        val error = loginError?.responseError ?: return
        when (error.code) {
            403 -> {
                val email = loginError.email
                val password = loginError.password
                // The dialog is only shown when both credentials came with the error, because
                // dismissing it sends them to confirmAccount.
                if (email != null && password != null) {
                    AlarmDialogFragment.newInstance(0, error.message)
                        .setDismissListener { _, _ ->
                            loginFlowViewModel.confirmAccount(CredentialBasic(email, password, true))
                        }.show(supportFragmentManager.beginTransaction(), "ConfirmAccountDialog")
                }
            }
            401, 404 ->
                showErrorDialog(error.message)
        }
    }

    /**
     * Returns the launching intent, with ARG_NEWSLETTER added, as the RESULT_OK data and closes
     * the activity.
     */
    private fun setNewsletterResult(newsletterApproved: Boolean) {
        intent.also {
            it.putExtras(intent)
            it.putExtra("ARG_NEWSLETTER", newsletterApproved)
            setResult(RESULT_OK, it)
            finish()
        }
    }

    private fun finishCancelled() {
        setResult(RESULT_CANCELED)
        finish()
    }

    private fun setProgressVisible(visible: Boolean) {
        val layout = findViewById<RelativeLayout>(R.id.progress_bar_intro)
        // If the layout has no progress_bar_intro view, the call is skipped.
        layout?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * By default the screen replaces the container and the title is left unchanged.
     */
    private fun showFragment(fragment: IntroBaseFragment, tag: String, addToBackStack: Boolean = false,
                             title: String = "") {
        setToolbarTitle(fragment, title)
        beginFragmentTransaction(fragment, tag, addToBackStack).commit()
    }

    /**
     * Example: showFragment(fragment, tag) passes "", so neither the fragment's intro title nor
     * the toolbar text changes.
     */
    private fun setToolbarTitle(fragment: IntroBaseFragment, title: String) {
        if (title.isEmpty()) {
            return
        }
        IntroBaseFragment.setIntroTitle(fragment, title)
        findViewById<ColorOverrideTextView>(R.id.actionBarTitle).text = title
    }

    private fun observeLoginData() {
        loginDataViewModel.getLoginData().observe(this) {
            // The onTasks path closes this activity as cancelled and opens TasksActivity; the
            // onNewsletter path finishes with RESULT_OK and the newsletter flag.
            NewsletterChecker.checkAndRun(it.tasks, onTasks = {
                finishCancelled()
                startActivity(TasksActivity.createIntent(this))
            }, onNewsletter = {
                setNewsletterResult(it)
            })
        }
        // Both observers must be registered before routing, so events posted while the first
        // screen starts are handled.
        loginDataViewModel.getLoginError().observe(this) {
            handleAuthError(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        setupToolbar()
        // The view model is scoped to this activity, so it survives configuration changes together
        // with its LiveData.
        val viewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        loginFlowViewModel = viewModel
        loginDataViewModel = viewModel
        observeLoginData()
        observeLoginFlow()

        // Routing runs only on a fresh start; after recreation the FragmentManager restores the
        // screens, and routing again would add a duplicate.
        if (savedInstanceState == null) {
            routeRegistrationAction(intent.getStringExtra("registrationAction"))
        }
    }

}

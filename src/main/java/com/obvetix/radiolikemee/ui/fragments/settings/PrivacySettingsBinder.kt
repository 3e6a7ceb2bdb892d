/*
 * Wires the privacy settings view: bind hides the content, sets six consent switches from stored
 * state, starts fetching the opt-out page, and attaches listeners that write each switch change
 * back through AnalyticsEvents2, with marketing also updating a notifications hint. The fetched
 * page is styled and shown in a WebView. The progress bar is hidden on success and on error, but
 * the content becomes visible only on success. Switches get their initial state before their
 * listeners are attached, so that state is not written back.
 */
package com.obvetix.radiolikemee.ui.fragments.settings

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity
import analytics.AnalyticsEvents2
import airship.AirshipUtils
import app.api.ApiClient
import com.android.volley.VolleyError
import com.obvetix.ui_controls.controls.fonts.CustomTextView
import de.regiocast.barbaradio.R
import utils.ButtonStyler
import utils.KruxAvailability
import preferences.UserPreferences
import utils.WebUtils

class PrivacySettingsBinder {

    /**
     * Success callback of fetchPage: a null result is styled as an empty string, so the content is
     * still revealed. The WebViewClient is set before loading so that its onPageFinished, and thus
     * onPageLoaded, fires for this load.
     */
    private fun showPolicyPage(
        hideProgressBar: () -> Unit,
        activity: FragmentActivity,
        view: View,
        onPageLoaded: (() -> Unit)?,
        result: String?
    ) {
        hideProgressBar()

        val displayText = ButtonStyler.toStyledHtml(
            activity, result ?: "",
            R.style.smallText, R.style.smallTextBold, false
        )
        view.findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                onPageLoaded?.invoke()
            }
        }
        view.findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null, displayText, "text/html", WebUtils.getEncoding(), null)
        // Fully transparent ARGB, so the layout's background shows behind the page.
        view.findViewById<WebView>(R.id.webView).setBackgroundColor(0x00000000)
        // This is the only place the content is revealed, undoing the GONE set at the start of
        // bind.
        view.findViewById<LinearLayout>(R.id.linearLayoutContent).visibility = View.VISIBLE
    }

    /**
     * Error callback: it only stops the progress indicator, so the content area stays GONE.
     */
    private fun onPolicyError(hideProgressBar: () -> Unit, error: VolleyError) {
        hideProgressBar()
    }

    private fun onCrashlyticsToggled(
        activity: FragmentActivity,
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        AnalyticsEvents2.setCrashlyticsEnabled(activity, isChecked)
    }

    private fun onFirebaseToggled(
        activity: FragmentActivity,
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        AnalyticsEvents2.setFirebaseAnalyticsEnabled(activity, isChecked)
    }

    private fun onAdjustToggled(
        activity: FragmentActivity,
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        AnalyticsEvents2.setAdjustEnabled(activity, isChecked)
    }

    private fun onKruxToggled(
        activity: FragmentActivity,
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        AnalyticsEvents2.setAdPersonalizationEnabled(activity, isChecked)
    }

    private fun onAdswizzToggled(
        activity: FragmentActivity,
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        AnalyticsEvents2.setAppTrackingEnabled(activity, isChecked)
    }

    /**
     * Takes the binder explicitly (the listener passes this), so the hint is updated before the
     * marketing consent is stored.
     */
    private fun onSqsToggled(
        binder: PrivacySettingsBinder,
        view: View,
        activity: FragmentActivity,
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        binder.updateNotificationsInfo(isChecked, view)
        AnalyticsEvents2.setMarketingEnabled(activity, isChecked)
    }

    fun bind(
        activity: FragmentActivity,
        view: View,
        restTag: String,
        showProgressBar: () -> Unit,
        hideProgressBar: () -> Unit,
        onPageLoaded: (() -> Unit)? = null
    ) {
        // Stays hidden until showPolicyPage receives the page.
        view.findViewById<LinearLayout>(R.id.linearLayoutContent).visibility = View.GONE

        view.findViewById<SwitchCompat>(R.id.switchCrashlytics).isChecked = AnalyticsEvents2.isCrashlyticsEnabled(activity)
        view.findViewById<SwitchCompat>(R.id.switchFirebaseAnalytics).isChecked = AnalyticsEvents2.isAnalyticsEnabled(activity)
        view.findViewById<SwitchCompat>(R.id.switchAdjustAnalytics).isChecked = AnalyticsEvents2.isAdjustEnabled(activity)
        view.findViewById<SwitchCompat>(R.id.switchKruxAnalytics).isChecked = AnalyticsEvents2.isPersonalizationEnabled(activity)
        // Unlike the other five switches, this one reads its state from UserPreferences, while its
        // listener writes through AnalyticsEvents2.setAppTrackingEnabled.
        view.findViewById<SwitchCompat>(R.id.switchAdswizzAnalytics).isChecked = UserPreferences.getInstance(activity).isAppTrackingEnabled
        view.findViewById<SwitchCompat>(R.id.switchSQSAnalytics).isChecked = AnalyticsEvents2.isMarketingEnabled(activity)

        // Sets the hint for the initial marketing state, since the listener runs only on later
        // changes.
        updateNotificationsInfo(view.findViewById<SwitchCompat>(R.id.switchSQSAnalytics).isChecked, view)
        // Removes the personalization row when KruxAvailability reports it off; its switch still
        // gets its state and listener.
        if (KruxAvailability.isEnabled(activity).not()) {
            view.findViewById<LinearLayout>(R.id.privacyKruxHolder).visibility = View.GONE
        }

        showProgressBar()

        // The request is asynchronous, so bind returns before the page arrives; each of the two
        // callbacks hides the progress bar shown above.
        ApiClient.fetchPage(
            activity,
            "optout",
            { result: String? -> showPolicyPage(hideProgressBar, activity, view, onPageLoaded, result) },
            { error: VolleyError -> onPolicyError(hideProgressBar, error) },
            restTag
        )

        view.findViewById<SwitchCompat>(R.id.switchCrashlytics).setOnCheckedChangeListener { buttonView, isChecked ->
            onCrashlyticsToggled(activity, buttonView, isChecked)
        }
        view.findViewById<SwitchCompat>(R.id.switchFirebaseAnalytics).setOnCheckedChangeListener { buttonView, isChecked ->
            onFirebaseToggled(activity, buttonView, isChecked)
        }
        view.findViewById<SwitchCompat>(R.id.switchAdjustAnalytics).setOnCheckedChangeListener { buttonView, isChecked ->
            onAdjustToggled(activity, buttonView, isChecked)
        }
        view.findViewById<SwitchCompat>(R.id.switchKruxAnalytics).setOnCheckedChangeListener { buttonView, isChecked ->
            onKruxToggled(activity, buttonView, isChecked)
        }
        view.findViewById<SwitchCompat>(R.id.switchAdswizzAnalytics).setOnCheckedChangeListener { buttonView, isChecked ->
            onAdswizzToggled(activity, buttonView, isChecked)
        }
        view.findViewById<SwitchCompat>(R.id.switchSQSAnalytics).setOnCheckedChangeListener { buttonView, isChecked ->
            onSqsToggled(this, view, activity, buttonView, isChecked)
        }
    }

    /**
     * The hint is visible only when marketing consent is off and notifications are on. For
     * example, checked=false with notifications enabled gives VISIBLE; any other case gives
     * INVISIBLE, which keeps its layout space.
     */
    private fun updateNotificationsInfo(checked: Boolean, view: View) {
        if (checked.not() && AirshipUtils.areNotificationsEnabled()) {
            view.findViewById<CustomTextView>(R.id.textViewNotificationsInfo).visibility = View.VISIBLE
        } else {
            view.findViewById<CustomTextView>(R.id.textViewNotificationsInfo).visibility = View.INVISIBLE
        }
    }
}

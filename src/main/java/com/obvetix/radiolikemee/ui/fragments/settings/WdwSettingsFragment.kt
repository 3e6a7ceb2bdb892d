/*
 * Settings screen for a location-based feature controlled by one switch: turning it on starts
 * WdwLocationService, turning it off stops it, and each change is stored in UserPreferences. On
 * every resume the switch is first resynced with the fine-location permission and the stored flag,
 * then the listener is attached again. After that, a hint linking to this app's system settings
 * page is shown or hidden, depending on the notification channel and on whether the switch is
 * usable.
 */
package com.obvetix.radiolikemee.ui.fragments.settings

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import analytics.TrackerDispatcher
import com.obvetix.radiolikemee.services.WdwLocationService
import com.obvetix.radiolikemee.ui.fragments.MainBaseFragment
import com.obvetix.ui_controls.controls.fonts.CustomTextView
import androidx.core.content.ContextCompat as DrawableLoader
import de.regiocast.barbaradio.R
import notifications.NotificationChannels
import preferences.UserPreferences

class WdwSettingsFragment : MainBaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        TrackerDispatcher.trackWdwSettingsScreen()
        // Registers this fragment for the options menu, so the home arrow reaches onOptionsItemSelected.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_wwd_settings, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Runs before the listener is attached; on the first resume there is no listener, so the
        // state set here does not reach the service.
        refreshToggleState()
        attachToggleListener()

        val context = context ?: return
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // The hint is hidden only when the channel with id wdw_channel is enabled and the switch
        // is enabled, which refreshToggleState allows only with the location permission; otherwise
        // it is shown, overriding what refreshToggleState chose.
        if (NotificationChannels.isChannelEnabled(notificationManager, context, "wdw_channel")
            && requireView().findViewById<SwitchCompat>(R.id.wdwToggleButton).isEnabled
        ) {
            showPermissionInfo(false)
        } else {
            showPermissionInfo(true)
        }
    }

    private fun attachToggleListener() {
        requireView().findViewById<SwitchCompat>(R.id.wdwToggleButton).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                activity?.startService(Intent(context, WdwLocationService::class.java))
            } else {
                activity?.stopService(Intent(context, WdwLocationService::class.java))
            }
            // Stored on every change of the switch, whether the user or code changes it.
            UserPreferences.getInstance(context).setWdwEnabled(isChecked)
        }
    }


    private fun refreshToggleState() {
        // True only when the fragment has a context and fine location is granted.
        val isLocationEnabled =
            context != null && DrawableLoader.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION,
            ) == PackageManager.PERMISSION_GRANTED

        // This branch is taken when fine location is granted: the switch becomes usable and
        // mirrors the stored flag.
        if (isLocationEnabled &&
            !(context != null && DrawableLoader.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION,
            ) == PackageManager.PERMISSION_DENIED)
        ) {
            requireView().findViewById<SwitchCompat>(R.id.wdwToggleButton).isEnabled = true
            showPermissionInfo(false)
            requireView().findViewById<SwitchCompat>(R.id.wdwToggleButton).isChecked =
                UserPreferences.getInstance(context).isWdwEnabled()
        } else {
            // Without the permission the switch is disabled and unchecked, and the stored flag is
            // cleared, so the reread below gives false.
            requireView().findViewById<SwitchCompat>(R.id.wdwToggleButton).isEnabled = false
            requireView().findViewById<SwitchCompat>(R.id.wdwToggleButton).isChecked = false
            UserPreferences.getInstance(context).setWdwEnabled(false)
            showPermissionInfo(true)
            requireView().findViewById<SwitchCompat>(R.id.wdwToggleButton).isChecked =
                UserPreferences.getInstance(context).isWdwEnabled()
        }
    }

    private fun showPermissionInfo(show: Boolean) {
        if (show) {
            requireView().findViewById<CustomTextView>(R.id.wdwPermissionInfo).visibility =
                View.VISIBLE
            val appSettingsLink = SpannableString(getString(R.string.wdw_permission_info_link))
            // The clickable span covers the whole link string, which is placed between the two
            // text parts with a space on each side.
            appSettingsLink.setSpan(
                activity?.let { LocationSettingsLink(it) },
                0,
                appSettingsLink.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            requireView().findViewById<CustomTextView>(R.id.wdwPermissionInfo).text =
                TextUtils.concat(
                    getString(R.string.wdw_permission_info_part_1),
                    " ",
                    appSettingsLink,
                    " ",
                    getString(R.string.wdw_permission_info_part_2)
                )

            // ClickableSpan receives taps only with LinkMovementMethod set.
            requireView().findViewById<CustomTextView>(R.id.wdwPermissionInfo).movementMethod =
                LinkMovementMethod.getInstance()
        } else {
            requireView().findViewById<CustomTextView>(R.id.wdwPermissionInfo).visibility =
                View.GONE
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> activity?.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {

        @JvmStatic
        fun newInstance(): WdwSettingsFragment {
            return WdwSettingsFragment()
        }
    }

    /**
     * Clickable text that opens the system app-details page for this app's package; it is drawn in
     * colour c06 with a semi-bold font.
     */
    private class LocationSettingsLink(private val activity: Activity) : ClickableSpan() {

        override fun onClick(widget: View) {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // The package scheme with this app's package name selects its own details page.
            val uri: Uri = Uri.fromParts("package", activity.packageName, null)
            intent.data = uri
            activity.startActivity(intent)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
            ds.color = DrawableLoader.getColor(activity, R.color.c06)
            com.obvetix.ui_controls.controls.fonts.utils.FontUtils.applyFont(
                activity,
                ds,
                com.obvetix.ui_controls.controls.fonts.utils.FontWeight.semi_bold
            )
            // Only this one app build shows the link underlined
            ds.isUnderlineText = activity.packageName == "de.antennemv.extra"
        }
    }
}

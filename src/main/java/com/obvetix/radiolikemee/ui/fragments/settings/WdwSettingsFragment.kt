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
import com.facebook.h_2
import compat.DrawableLoader
import de.regiocast.barbaradio.R
import notifications.NotificationChannels
import preferences.UserPreferences

class WdwSettingsFragment : MainBaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        TrackerDispatcher.trackWdwSettingsScreen()
        // Registers this fragment for the options menu, so the home arrow reaches Z2.
        X3(true)
        return inflater.inflate(R.layout.fragment_wwd_settings, container, false)
    }

    /**
     * Runs on every resume, so a permission granted in system settings shows up on return.
     */
    override fun g3() {
        super.g3()
        // The toggle state is set before the listener is attached, so restoring isChecked does not
        // start or stop the service.
        refreshToggleState()
        attachToggleListener()

        val context = K1() ?: return
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // The info stays hidden only when the wdw_channel notifications are enabled and
        // refreshToggleState left the toggle enabled.
        if (NotificationChannels.isChannelEnabled(notificationManager, context, "wdw_channel")
            && m2()!!.findViewById<SwitchCompat>(R.id.wdwToggleButton).isEnabled
        ) {
            showPermissionInfo(false)
        } else {
            showPermissionInfo(true)
        }
    }

    private fun attachToggleListener() {
        m2()!!.findViewById<SwitchCompat>(R.id.wdwToggleButton).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // The service is started or stopped on each check change, and the preference is
                // saved afterwards with the same value.
                D1()?.startService(Intent(K1(), WdwLocationService::class.java))
            } else {
                D1()?.stopService(Intent(K1(), WdwLocationService::class.java))
            }
            UserPreferences.getInstance(K1()).setWdwEnabled(isChecked)
        }
    }


    private fun refreshToggleState() {
        val isLocationEnabled =
            K1() != null && DrawableLoader.checkSelfPermission(
                K1()!!,
                Manifest.permission.ACCESS_FINE_LOCATION,
            ) == PackageManager.PERMISSION_GRANTED

        // The second check repeats the first permission test, so this branch depends only on
        // ACCESS_FINE_LOCATION being granted.
        if (isLocationEnabled &&
            !(K1() != null && DrawableLoader.checkSelfPermission(
                K1()!!,
                Manifest.permission.ACCESS_FINE_LOCATION,
            ) == PackageManager.PERMISSION_DENIED)
        ) {
            m2()!!.findViewById<SwitchCompat>(R.id.wdwToggleButton).isEnabled = true
            showPermissionInfo(false)
            m2()!!.findViewById<SwitchCompat>(R.id.wdwToggleButton).isChecked =
                UserPreferences.getInstance(K1()).isWdwEnabled()
        } else {
            // Without the permission, the stored preference is cleared to false as well, so the
            // feature stays off after the permission is granted until the user switches it back
            // on.
            m2()!!.findViewById<SwitchCompat>(R.id.wdwToggleButton).isEnabled = false
            m2()!!.findViewById<SwitchCompat>(R.id.wdwToggleButton).isChecked = false
            UserPreferences.getInstance(K1()).setWdwEnabled(false)
            showPermissionInfo(true)
            m2()!!.findViewById<SwitchCompat>(R.id.wdwToggleButton).isChecked =
                UserPreferences.getInstance(K1()).isWdwEnabled()
        }
    }

    private fun showPermissionInfo(show: Boolean) {
        if (show) {
            m2()!!.findViewById<CustomTextView>(R.id.wdwPermissionInfo).visibility =
                View.VISIBLE
            // The span covers the whole link string, from 0 to its length.
            val appSettingsLink = SpannableString(i2(R.string.wdw_permission_info_link))
            appSettingsLink.setSpan(
                D1()?.let { LocationSettingsLink(it) },
                0,
                appSettingsLink.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            m2()!!.findViewById<CustomTextView>(R.id.wdwPermissionInfo).text =
                TextUtils.concat(
                    i2(R.string.wdw_permission_info_part_1),
                    " ",
                    appSettingsLink,
                    " ",
                    i2(R.string.wdw_permission_info_part_2)
                )

            // LinkMovementMethod is needed for ClickableSpan clicks to reach onClick.
            m2()!!.findViewById<CustomTextView>(R.id.wdwPermissionInfo).movementMethod =
                LinkMovementMethod.getInstance()
        } else {
            m2()!!.findViewById<CustomTextView>(R.id.wdwPermissionInfo).visibility =
                View.GONE
        }
    }

    override fun Z2(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> D1()?.onBackPressed()
        }
        return super.Z2(item)
    }

    companion object {

        @JvmStatic
        fun newInstance(): WdwSettingsFragment {
            return WdwSettingsFragment()
        }
    }

    private class LocationSettingsLink(private val activity: Activity) : ClickableSpan() {

        override fun onClick(widget: View) {
            val intent = Intent()
            // Opens this app's details page in system settings, where the location permission can
            // be granted.
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            val uri: Uri = Uri.fromParts("package", activity.packageName, null)
            intent.data = uri
            activity.startActivity(intent)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // This false is overwritten at the end of the method; the last assignment decides the
            // underline.
            ds.isUnderlineText = false
            ds.color = DrawableLoader.getColor(activity, R.color.c06)
            com.obvetix.ui_controls.controls.fonts.utils.FontUtils.applyFont(
                activity,
                ds,
                com.obvetix.ui_controls.controls.fonts.utils.FontWeight.semi_bold
            )
            // Only this one app build shows the link underlined
            ds.isUnderlineText = h_2.f().packageName == "de.antennemv.extra"
        }
    }
}

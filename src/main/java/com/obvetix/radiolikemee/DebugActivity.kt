/*
 * Debug screen for replacing or resetting the API base URL and for starting the WDW location
 * service. onCreate fills the URL field from AppSettings and wires three buttons to companion
 * handlers that take the activity as a parameter. It also shows the Airship channel id once
 * Airship is ready. Starting the service registers alertReceiver through
 * LocalBroadcastManagerHelper, and each broadcast it receives opens a WdwAlertDialog titled with
 * the intent's action. onDestroy unregisters the receiver.
 */
package com.obvetix.radiolikemee

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.URLUtil
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.api.ApiClient2
import app.storage.AppSettings
import airship.AirshipUtils
import com.obvetix.radiolikemee.services.WdwLocationService
import com.urbanairship.UAirship
import de.regiocast.barbaradio.R
import app.dialog.WdwAlertDialog
import app.media.ListenerIdProvider
import wdw.AccountHandlerLikeME
import wdw.LocalBroadcastManagerHelper

class DebugActivity : AppCompatActivity() {

    companion object {
        private fun onChangeUrlClicked(activity: DebugActivity, view: View) {
            val url = activity.findViewById<EditText>(R.id.editTextUrl).text.toString()
            // Invalid input stops here with a toast, so neither the listener id nor the base URL
            // changes.
            if (!URLUtil.isValidUrl(url)) {
                Toast.makeText(activity, "Url is not valid!", Toast.LENGTH_SHORT).show()
                return
            }

            // The listener id is cleared only on a valid URL change; resetting through
            // onResetUrlClicked leaves it as it is.
            ListenerIdProvider.setListenerId(activity, null)
            ApiClient2.switchBaseUrl(activity, url)
            Toast.makeText(activity, "New base url set!", Toast.LENGTH_SHORT).show()
        }

        private fun onResetUrlClicked(activity: DebugActivity, view: View) {
            ApiClient2.reset(activity)
            // Emptying the field keeps it from still showing the replaced URL after ApiClient2
            // goes back to its default.
            activity.findViewById<EditText>(R.id.editTextUrl).setText("")
            Toast.makeText(activity, "Url reset to default", Toast.LENGTH_SHORT).show()
        }

        private fun onStartWdwClicked(context: DebugActivity, view: View) {
            context.startWdwService()
        }
    }

    private fun startWdwService() {
        // When the account handler reports disabled, the button does nothing: the service is not
        // started and no receiver is registered.
        if (AccountHandlerLikeME.instance.isEnabled()) {
            val serviceIntent = Intent(this, WdwLocationService::class.java)
            startService(serviceIntent)
            // Dropped first, so pressing Start again leaves one registration.
            LocalBroadcastManagerHelper.instance.unregisterReceiver(this, alertReceiver)
            LocalBroadcastManagerHelper.instance.registerReceiver(this, alertReceiver)
        }
    }

    override fun onDestroy() {
        // Runs whether or not Start was ever pressed, so it follows the same
        // unregister-then-register pairing used in startWdwService.
        LocalBroadcastManagerHelper.instance.unregisterReceiver(this, alertReceiver)
        super.onDestroy()
    }

    /**
     * The broadcast's action string carries the dialog title, not an extra. Intents without an
     * action are ignored.
     */
    private val alertReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            intent.action?.let { showAlertDialog(it) }
        }
    }

    private fun showAlertDialog(title: String) {
        WdwAlertDialog.newInstance(
            title
        ).apply {
            // Each broadcast creates and shows a new dialog instance under the tag
            // WWD_ALERT_DIALOG.
            this.show(this@DebugActivity.supportFragmentManager, "WWD_ALERT_DIALOG")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        val baseUrl = AppSettings(this).baseUrl

        // A null stored base URL leaves the field as the layout defines it.
        baseUrl?.let { findViewById<EditText>(R.id.editTextUrl).setText(it) }

        val changeUrlButton = findViewById<Button>(R.id.buttonChangeUrl)
        changeUrlButton.setOnClickListener { onChangeUrlClicked(this, it) }

        val resetUrlButton = findViewById<Button>(R.id.buttonRemoveUrl)
        resetUrlButton.setOnClickListener { onResetUrlClicked(this, it) }

        val startWdwButton = findViewById<Button>(R.id.buttonStartWdw)
        startWdwButton.setOnClickListener { onStartWdwClicked(this, it) }

        // The channel id is read only after AirshipUtils reports Airship ready; otherwise the text
        // view keeps its layout text.
        if (AirshipUtils.isAirshipReady()) {
            val channelId = UAirship.shared().channel.id
            val text = findViewById<TextView>(R.id.txt_air_ship_channel_id)
            text.text = channelId

        }
    }
}

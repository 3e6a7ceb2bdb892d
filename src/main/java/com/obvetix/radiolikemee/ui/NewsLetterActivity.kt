/*
 * Shows a newsletter prompt whose image, headline, HTML body and two button labels are filled from
 * the NewsletterData that ApiClient2 returns after onCreate asks for it. A tap on either button
 * shows a progress card, disables both buttons and sends an updateUser request whose TasksUpdate
 * flag is true only for accept. When that callback returns, the controls are restored and the
 * activity finishes. Back presses do nothing here, so the button callback's finish() is this
 * class's only exit.
 */
package com.obvetix.radiolikemee.ui

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import app.api.AccountSession
import app.api.ApiClient2
import app.api.model.TasksUpdate as TasksUpdate
import app.api.model.Update as Update
import app.api.model.UpdateRequest
import app.api.model.ResponseError
import app.api2.StatusListener
import app.image.ImageLoader

import com.obvetix.ui_controls.controls.ColorOverrideTextView
import com.obvetix.ui_controls.controls.fonts.CustomButton

import de.regiocast.barbaradio.R

import app.podcast.model.ApiError
import content.NewsletterData

class NewsLetterActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * API 24 and later take a mode flag (legacy mode is used here), and older releases only have
     * the deprecated one-argument form. LinkMovementMethod is then installed so links in the body
     * react to taps, and an existing instance is left in place.
     */
    private fun setHtmlText(textView: TextView, htmlText: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.text = Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            textView.text = Html.fromHtml(htmlText)
        }
        if (textView.movementMethod !is LinkMovementMethod) {
            textView.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    override fun onBackPressed() {
        // back presses are ignored on this screen
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_news_letter)

        findViewById<CustomButton>(R.id.buttonDecline).setOnClickListener(this)
        findViewById<CustomButton>(R.id.buttonAccept).setOnClickListener(this)

        // Read once, in dp, and passed to loadSized as the target size for the header image.
        val screenWidth = baseContext.resources.configuration.screenWidthDp

        ApiClient2.getInstance(this).fetchLibraryItems(object : StatusListener<NewsletterData> {
            // The error argument is not checked, so the response's image, headline, body and
            // labels are used as given.
            override fun onResult(response: NewsletterData, e: ApiError?) {
                ImageLoader.get().loadSized(
                    this@NewsLetterActivity,
                    findViewById<ImageView>(R.id.ivNewsLetter),
                    response.image.url,
                    false,
                    screenWidth
                )

                findViewById<ColorOverrideTextView>(R.id.tvHeadline).text = response.headline
                setHtmlText(
                    findViewById<ColorOverrideTextView>(R.id.tvBody),
                    response.body
                )

                // The labels replace the layout's button text, so the wording comes from the
                // server.
                findViewById<CustomButton>(R.id.buttonDecline).setText(response.declineText)
                findViewById<CustomButton>(R.id.buttonAccept).setText(response.acceptText)
            }

            // With an error or status update the views keep whatever the layout defines.
            override fun onError(code: Int, message: String) {

            }

            override fun onStatus(status: String?) {

            }
        })
    }

    /**
     * Both buttons share this handler and tell accept from decline by comparing view ids.
     */
    override fun onClick(view: View?) {
        // Progress is shown and both buttons are disabled before the request, so a second tap
        // cannot send another update while the first is pending.
        findViewById<CardView>(R.id.cvProgressContainer).visibility = View.VISIBLE
        findViewById<CustomButton>(R.id.buttonAccept).isClickable = false
        findViewById<CustomButton>(R.id.buttonDecline).isClickable = false

        // A null view gives a null id that matches neither button, so no request is sent.
        val viewId = view?.id
        if (viewId == findViewById<CustomButton>(R.id.buttonAccept).id ||
            viewId == findViewById<CustomButton>(R.id.buttonDecline).id) {
            // The flag is true when the accept button was tapped and false for decline.
            AccountSession.getInstance(this)
                .updateUser(
                    view!!.context,
                    UpdateRequest(tasks = TasksUpdate(viewId == findViewById<CustomButton>(R.id.buttonAccept).id)),
                    object : AccountSession.Callback2<Update> {
                        override fun onResult(
                            result: Update?,
                            error: ResponseError?
                        ) {
                            // The result and error are not inspected, so controls are restored and
                            // the screen closes in every case.
                            findViewById<CardView>(R.id.cvProgressContainer).visibility = View.GONE
                            findViewById<CustomButton>(R.id.buttonAccept).isClickable = true
                            findViewById<CustomButton>(R.id.buttonDecline).isClickable = true
                            finish()
                        }
                    })
        }
    }
}

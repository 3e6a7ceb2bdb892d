/*
 * Shows one onboarding page as a WebView with a set of buttons that depends on the step, and
 * reports each button click to the host activity. newInstance stores the URL and the step name in
 * the arguments, and onCreate reads them back. onCreateView logs the screen with the tracker and
 * inflates the layout. onViewCreated loads the page, shows the buttons for the step, wires the
 * clicks to the Listener, and enables or disables the buttons by network state. The host can call
 * setButtonsEnabled again later, but only while the view exists.
 */
package app.onboarding

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import analytics.TrackerDispatcher
import app.onboarding2.OnboardingStep
import com.obvetix.ui_controls.controls.fonts.CustomButton
import com.obvetix.ui_controls.controls.fonts.CustomTextView
import de.regiocast.barbaradio.R
import app.util.InputValidator

class IntroPermissionFragment() : Fragment() {
    /**
     * The host activity must implement this interface, because onAttach casts its context to
     * Listener.
     */
    interface Listener {
        fun onPrivacy()
        fun onAgree()
        fun onDisagree()
        fun onOk()
        fun onNext()
    }

    private lateinit var listener: Listener
    /**
     * Set only from the arguments in onCreate; if the arguments are missing, both fields stay
     * null.
     */
    private var webUrl: String? = null
    private var pageType: OnboardingStep? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException when the attaching activity does not implement Listener.
        listener = context as Listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            webUrl = it.getString("web_url")
            // valueOf throws IllegalArgumentException for a name that OnboardingStep does not
            // have; newInstance writes type.name, so values made there read back cleanly.
            pageType = it.getString("type")?.let { t -> OnboardingStep.valueOf(t) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // A null step tracks nothing; steps not listed fall through to the empty else.
        pageType?.apply {
            when (pageType) {
                OnboardingStep.WELCOME -> TrackerDispatcher.trackWelcomeScreen()
                OnboardingStep.NOTIFICATION -> TrackerDispatcher.trackNotificationScreen()
                OnboardingStep.LOCATION -> TrackerDispatcher.trackLocationScreen()
                OnboardingStep.DATA_PRIVACY -> TrackerDispatcher.trackDataPrivacyScreen()
                else -> {}
            }
        }
        
        return inflater.inflate(R.layout.fragment_intro_permission, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // JavaScript is switched on before loadUrl so that scripts run on the first load as well.
        requireView().findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        webUrl?.let {
            requireView().findViewById<WebView>(R.id.webView).loadUrl(it)
        }

        // Only LOCATION and DATA_PRIVACY change visibility; every other step keeps the layout's
        // default visibility.
        if(pageType == OnboardingStep.LOCATION) {
            requireView().findViewById<CustomButton>(R.id.textViewNext).visibility = View.GONE
            requireView().findViewById<CustomButton>(R.id.textViewAgree).visibility = View.VISIBLE
            requireView().findViewById<CustomButton>(R.id.textViewDisagree).visibility = View.VISIBLE
        } else if (pageType == OnboardingStep.DATA_PRIVACY) {
            requireView().findViewById<CustomButton>(R.id.textViewNext).visibility = View.GONE
            requireView().findViewById<CustomButton>(R.id.textViewOK).visibility = View.VISIBLE
            requireView().findViewById<CustomTextView>(R.id.textViewPrivacy).visibility = View.VISIBLE
        }

        requireView().findViewById<CustomButton>(R.id.textViewNext).setOnClickListener {
            // On steps other than WELCOME a click on Next does nothing, even if the button is
            // visible.
            if(pageType == OnboardingStep.WELCOME) {
                listener.onNext()
            }
        }

        requireView().findViewById<CustomButton>(R.id.textViewAgree).setOnClickListener {
            listener.onAgree()
        }

        requireView().findViewById<CustomButton>(R.id.textViewDisagree).setOnClickListener {
            listener.onDisagree()
        }

        requireView().findViewById<CustomButton>(R.id.textViewOK).setOnClickListener {
            listener.onOk()
        }

        requireView().findViewById<CustomTextView>(R.id.textViewPrivacy).setOnClickListener {
            listener.onPrivacy()
        }

        // The initial enabled state comes from connectivity at the time the view is created.
        setButtonsEnabled(InputValidator.isNetworkConnected(context))
    }

    /**
     * requireView throws IllegalStateException if this is called before the view exists or after
     * it is destroyed. The method toggles five controls but only four overlays; the privacy link
     * has no overlay. Example: false makes all four overlay views VISIBLE.
     */
    fun setButtonsEnabled(enabled: Boolean){
        requireView().findViewById<CustomButton>(R.id.textViewOK).setEnabled(enabled)
        requireView().findViewById<CustomButton>(R.id.textViewNext).setEnabled(enabled)
        requireView().findViewById<CustomButton>(R.id.textViewAgree).setEnabled(enabled)
        requireView().findViewById<CustomButton>(R.id.textViewDisagree).setEnabled(enabled)
        requireView().findViewById<CustomTextView>(R.id.textViewPrivacy).setEnabled(enabled)

        if(enabled) {
            requireView().findViewById<View>(R.id.viewOKDisabled).visibility = View.GONE
            requireView().findViewById<View>(R.id.viewNextDisabled).visibility = View.GONE
            requireView().findViewById<View>(R.id.viewAgreeDisabled).visibility = View.GONE
            requireView().findViewById<View>(R.id.viewDisagreeDisabled).visibility = View.GONE
        } else {
            requireView().findViewById<View>(R.id.viewOKDisabled).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.viewNextDisabled).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.viewAgreeDisabled).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.viewDisagreeDisabled).visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * The step is stored by name so that onCreate can rebuild it with valueOf; a null url
         * leaves the WebView without a page.
         */
        fun newInstance(url: String?, type: OnboardingStep) =
            IntroPermissionFragment().apply {
                arguments = Bundle().apply {
                    putString("web_url", url)
                    putString("type", type.name)
                }
            }
    }
}

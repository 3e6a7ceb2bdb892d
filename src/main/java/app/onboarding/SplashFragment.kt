/*
 * Shows the splash layout, an ad banner and a progress bar driven by an IntroViewModel. Once the
 * activity exists, it gets the ViewModel scoped to that activity and observes two streams. Each
 * ads emission loads the banner image, shows the banner and binds a click that opens the ad
 * target. Each uncleared errors emission hides the progress bar.
 */
package app.onboarding

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import app.image.ImageLoader
import de.regiocast.barbaradio.R
import injection.Injector
import strings.StringUtils2

class SplashFragment : Fragment() {
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Returns without observing anything if the fragment is no longer attached.
        val activity = activity ?: return
        // Scoped to the activity, so other fragments that ask for IntroViewModel on the same
        // activity get the same instance.
        val viewModel = ViewModelProviders.of(
            activity, Injector.provideViewModelFactory(activity)
        ).get(
            IntroViewModel::class.java
        )

        // Each new entry reloads the image and replaces the click listener, so only the latest
        // target opens.
        viewModel.ads.observe(this) { displayAdsEntry ->
            val ad_Banner_Image_Splash = view?.findViewById<ImageView>(R.id.ad_banner_image_splash)
            ImageLoader.get().loadPlaceholder(
                activity, ad_Banner_Image_Splash,
                displayAdsEntry.url, 0
            )
            requireView().findViewById<RelativeLayout>(R.id.ad_banner).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ad_banner_image_splash).setOnClickListener { view ->
                val context = view.context
                // A null or empty target leaves the banner visible but makes clicks do nothing.
                if (!StringUtils2.isEmpty(displayAdsEntry.target)) {
                    try {
                        context.startActivity(
                            Intent(
                                Intent.ACTION_VIEW, Uri.parse(
                                    displayAdsEntry.target
                                )
                            )
                        )
                        // The splash's timer pauses while the user is at the target; coming back
                        // ends the splash.
                        viewModel.pauseSplashAds()
                    } catch (e: ActivityNotFoundException) {
                        // No installed app can open the target, so the click does nothing.
                    }
                }
            }
        }

        // The !! throws on a null state; cleared states return early, so only real errors hide the
        // progress bar.
        viewModel.errors.observe(this) { loadingState ->
            if (loadingState!!.isCleared) return@observe

            // hide progressbar
            requireView().findViewById<ProgressBar>(R.id.progressbar_splash).visibility = View.GONE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_splash, container, false)
    }
}

/*
 * Shows the privacy settings screen: it records a screen view, inflates the layout and hands the
 * view to a PrivacySettingsBinder, which fills the consent switches and loads the policy page.
 * When the fragment is created with scrollDown true, the page is scrolled to the bottom once the
 * binder reports that the web content has finished loading.
 */
package com.obvetix.radiolikemee.ui.fragments.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import analytics.TrackerDispatcher
import com.obvetix.radiolikemee.ui.fragments.MainBaseFragment
import de.regiocast.barbaradio.R

open class PrivacyFragment : MainBaseFragment() {

    /**
     * Read lazily from the arguments that create sets; missing arguments or a missing key give
     * false.
     */
    private val scrollDown by lazy { getArguments()?.getBoolean("ARG_SCROLL_DOWN") ?: false }
    private val binder: PrivacySettingsBinder by lazy { PrivacySettingsBinder() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        TrackerDispatcher.trackPrivacyScreen()
        return inflater.inflate(R.layout.fragment_privacy, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> getActivity()?.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binding needs a FragmentActivity, so a detached fragment binds nothing.
        val context = getActivity() ?: return

        binder.bind(
            activity = context,
            view = view,
            restTag = restTag,
            showProgressBar = this::showProgressBar,
            hideProgressBar = this::hideProgressBar,
            onPageLoaded = {
                // Jump to the end of the page once it has been rendered, if requested
                if (scrollDown) {
                    // The view is looked up again inside the delayed action, so if the view is
                    // gone after the 100 ms wait, the null checks turn the scroll into a no-op.
                    getView()?.findViewById<ScrollView>(R.id.contentScrollView)?.postDelayed(
                        {
                            getView()?.findViewById<ScrollView>(R.id.contentScrollView)?.fullScroll(
                                View.FOCUS_DOWN
                            )
                        },
                        100
                    )
                }
            }
        )
    }

    companion object {

        @JvmStatic
        fun newInstance() : MainBaseFragment {
            // Same as create with scrollDown false.
            return create()
        }

        fun create(scrollDown: Boolean = false): MainBaseFragment {
            val fragment = PrivacyFragment()
            val arguments = Bundle()
            arguments.putBoolean("ARG_SCROLL_DOWN", scrollDown)
            fragment.setArguments(arguments)
            return fragment
        }
    }
}

/*
 * Shows the privacy layout as an intro step. After the view is created, the top margin of the
 * background image is set to a negative value, which pulls it upward. The view then goes to a
 * PrivacySettingsBinder together with the fragment's progress show and hide functions. The home
 * menu item forwards to the activity's back handling.
 */
package com.obvetix.radiolikemee.ui.fragments.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import com.obvetix.radiolikemee.ui.fragments.IntroBaseFragment
import com.obvetix.radiolikemee.ui.fragments.settings.PrivacySettingsBinder

import de.regiocast.barbaradio.R

import util.dimen.dpToPx

class LoginFragment2 : IntroBaseFragment() {
    companion object Factory {
        /**
         * The fragment gets an empty argument bundle.
         */
        fun newInstance(): LoginFragment2 {
            val args = Bundle()
            val fragment = LoginFragment2()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The binder is built on first use in onViewCreated and then reused by this fragment instance
     * if its view is created again.
     */
    private val settingsLazy = lazy { PrivacySettingsBinder() }
    private val settingsFragment by settingsLazy

    private fun setViewMargins(view: View?, left: Int, top: Int, right: Int, bottom: Int) {
        // Nothing happens for a null view or for layout params that carry no margins.
        view ?: return
        val p = view.layoutParams
        if (p is ViewGroup.MarginLayoutParams) {
            p.setMargins(left, top, right, bottom)
            view.requestLayout()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) =
        inflater.inflate(R.layout.fragment_privacy, container, false)

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // After forwarding home to the activity, the superclass result is still returned.
        if (item.itemId == android.R.id.home) {
            activity?.onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When the fragment is detached it returns early, so neither the margin nor the binding is
        // applied.
        val context = activity ?: return

        val offsetInDp = 56
        // The result of dpToPx for 56 is negated and truncated to an Int for the top margin, so a
        // result of 112.0 gives a top margin of -112.
        val density = context.dpToPx(offsetInDp.toFloat())
        this.view?.let {
            setViewMargins(
                it.findViewById<View>(R.id.imageViewBackground),
                0,
                -density.toInt(),
                0,
                0
            )
        }

        // restTag comes from the base class, and the two progress functions are passed as
        // references for the binder to call.
        settingsFragment.bind(context, view, restTag, ::showProgressBar, ::hideProgressBar)
    }
}

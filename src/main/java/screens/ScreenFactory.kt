/*
 * Slider pages are built with newInstance, which stores the layout id in the arguments;
 * onCreateView inflates that layout without attaching it to the container.
 */
package screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

/** A fragment that only shows the layout it was made with (pages of a slider). */
class ScreenFactory : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(requireArguments().getInt(ARG_LAYOUT), container, false)

    companion object {
        private const val ARG_LAYOUT = "layout"

        // Keeping the layout in the arguments Bundle, not a constructor parameter, lets a
        // recreated fragment find its layout again.
        @JvmStatic
        fun newInstance(@LayoutRes layout: Int): Fragment =
            ScreenFactory().apply { arguments = Bundle().apply { putInt(ARG_LAYOUT, layout) } }
    }
}

/*
 * Shows a full-screen, frameless dialog with a two-page slider and a close button. The pages
 * depend on whether PermissionChecker classes an action as the app's own error. Factory.create,
 * reached through newInstance, picks the ShowType, stores it in the arguments under "TYPE" and
 * sets the style. onViewCreated reads the type back to choose the layouts, links the pager to its
 * tab strip and wires the close button. onStart stretches the window to the parent each time the
 * dialog starts.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import app.permission.PermissionChecker
import com.obvetix.radiolikemee.ui.adapters.LayoutPagerAdapter
import com.google.android.material.tabs.TabLayout
import de.regiocast.barbaradio.R

class WdwAlertDialog : DialogFragment() {

    enum class ShowType {
        IamWrong, SomeElseIsWrong
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs once the dialog exists, so its window can take the animation style.
        dialog?.window?.attributes?.windowAnimations = R.style.Fullscreen_Dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.wdw_alert_dialog, container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Relies on the arguments set by Factory.create; without a "TYPE" entry the cast fails.
        setupSlider(arguments?.getSerializable("TYPE") as ShowType)
        setupCloseButton()

    }

    private fun setupCloseButton() {
        (view?.findViewById<View>(R.id.wdwDialogClose) as ImageView).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Each type maps to exactly two page layouts, given in pager order.
     */
    private fun sliderLayouts(type: ShowType): List<Int> {
        if (type == ShowType.IamWrong)
            return listOf(R.layout.fragment_slider_wdw_i_wrong_first, R.layout.fragment_slider_wdw_i_wrong_second)
        else
            return listOf(R.layout.fragment_slider_wdw_else_wrong_first, R.layout.fragment_slider_wdw_else_wrong_second)
    }

    private fun setupSlider(type: ShowType) {
        val sliderAdapter = LayoutPagerAdapter(childFragmentManager, 1, sliderLayouts(type))

        (view?.findViewById<View>(R.id.pagerSlider) as ViewPager).adapter = sliderAdapter

        (view?.findViewById<View>(R.id.sliderTabs) as TabLayout).setupWithViewPager(view?.findViewById<View>(R.id.pagerSlider) as ViewPager?)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // commitAllowingStateLoss lets the dialog be added after the host's state is saved, where
        // a plain commit would throw; the addition may then be lost on restore.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
    }

    companion object {

        private val factory: Factory = Factory()

        @JvmStatic
        fun newInstance(action: String): DialogFragment {
            return factory.create(action)
        }
    }

    class Factory {

        fun create(action: String): DialogFragment {
            val fragment = WdwAlertDialog()
            val args = Bundle()
            // For example, an action that isOwnErrorAction accepts yields IamWrong, and any other
            // action yields SomeElseIsWrong.
            args.putSerializable("TYPE", if (PermissionChecker.isOwnErrorAction(action)) ShowType.IamWrong else ShowType.SomeElseIsWrong)
            fragment.arguments = args
            fragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Fullscreen_Dialog)
            return fragment
        }
    }

}

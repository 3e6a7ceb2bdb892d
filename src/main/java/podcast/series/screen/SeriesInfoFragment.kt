/*
 * Shows the series description on the second page of the detail screen. It gets the view model
 * from its parent fragment, so it sees the same loaded info as the header and updates whenever
 * that info is posted.
 */
package podcast.series.screen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import injection.Injector
import com.obvetix.radiolikemee.ui.podcast.series.PodcastSeriesInfo
import com.obvetix.ui_controls.controls.fonts.CustomTextView
import de.regiocast.barbaradio.R

class SeriesInfoFragment : Fragment() {
    companion object {
        fun create(): Fragment = SeriesInfoFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_series_info, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val parent = parentFragment
        if (parent != null) {
            // Without a parent fragment, nothing is observed and the text keeps its layout
            // default.
            val viewModel = ViewModelProviders.of(parent, Injector.providePodcastSeriesViewModelFactory())[PodcastSeriesViewModel::class.java]
            viewModel.info.observe(viewLifecycleOwner) { info -> showDescription(info) }
        }
    }

    private fun showDescription(info: PodcastSeriesInfo) {
        // Called from the view-lifecycle observer, so the view exists when view!! is used.
        view!!.findViewById<CustomTextView>(R.id.textViewInfo).text = info.info
    }
}

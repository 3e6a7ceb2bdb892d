/*
 * Screen that hosts the podcast home list. On creation it shows a progress indicator, gets the
 * view model through the injector's factory, observes the list and error streams, and starts the
 * load. Each list emission builds a new adapter around the data, and a podcast click opens that
 * series' detail screen by id.
 */
package ui.podcast.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.TrackerDispatcher
import podcast.series.screen.PodcastSeriesDetailFragment
import com.obvetix.radiolikemee.ui.fragments.MainBaseFragment
import de.regiocast.barbaradio.R
import injection.Injector

class PodcastsHomeFragment : MainBaseFragment(), PodcastClickListener {

    companion object FACTORY {

        @JvmStatic
        fun newInstance() = create()

        private fun create(): PodcastsHomeFragment {
            return PodcastsHomeFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // showProgressBar comes before the data is requested; hideProgressBar in the items observer
        // is its counterpart once data arrives.
        showProgressBar()
        // Without an attached activity, nothing is set up and no load starts, so the progress bar
        // stays shown.
        activity?.let {
            val factory = Injector.provideViewModelFactory(it.applicationContext)
            val podcastsViewModel = ViewModelProviders.of(this, factory).get(HomePodcastViewModel::class.java)

            // The RecyclerView is looked up inside the callback because onCreate runs before
            // onCreateView, so there is no view to set up yet at this point.
            podcastsViewModel.items.observe(this,
                { data ->
                    val adapter = HomePodcastsAdapter(data, this)
                    // The layout manager and adapter are both replaced on every emission rather
                    // than updated in place.
                    view?.findViewById<RecyclerView>(R.id.recycleViewHomePodcasts)!!.layoutManager = LinearLayoutManager(it)
                    view?.findViewById<RecyclerView>(R.id.recycleViewHomePodcasts)!!.adapter = adapter

                    hideProgressBar()
                })

            podcastsViewModel.error.observe(this, { state ->
                // the emptied event that follows each message shows nothing
                if (state.isCleared) return@observe
                showMessageDialog(0, state.data, null)
            })

            // Called last so that both observers are already registered when results or errors
            // arrive.
            podcastsViewModel.loadPodcasts()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Tracking runs each time the view is created, for example again when the fragment returns
        // from the back stack.
        TrackerDispatcher.trackPodcastHomeScreen()
        return inflater.inflate(R.layout.fragment_podcasts_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The back arrow passes control to the activity's own back handling.
        this.view?.findViewById<ImageView>(R.id.imageViewBack)!!.setOnClickListener {
            activity?.onBackPressed()
        }
    }

    override fun onPodcastClicked(id: String) {
        // The id is the podcast uuid chosen in HomePodcastsAdapter.onItemClicked.
        navigateToFragmentTitled(PodcastSeriesDetailFragment.newInstance(id), null)
    }

}

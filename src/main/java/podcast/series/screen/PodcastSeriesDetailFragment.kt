/*
 * Shows one podcast series: the series id comes from the fragment arguments, and loading starts
 * through a PodcastSeriesViewModel scoped to this fragment. The view model later posts a
 * PodcastSeriesInfo, which fills the header: title, episode count, image and follow button. A
 * two-page ViewPager holds the episode list and a SeriesInfoFragment, which reaches the same view
 * model through its parent fragment, so both pages see one loaded result. The toolbar title is
 * kept as a tag on the toolbar and shown only while the collapsing layout reports its scrims as
 * shown. Follow state changes come from button clicks and from onActivityResult, both through
 * favouriteManager, which is assigned in onViewCreated and must exist before either runs.
 */
package podcast.series.screen

import analytics.AnalyticsEvents2
import analytics.TrackerDispatcher
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import injection.Injector
import app.media.FavouriteManager
import preferences.UserPreferences
import app.image.ImageLoader
import utils.ButtonStyler
import com.obvetix.radiolikemee.ui.fragments.MainBaseFragment
import com.obvetix.radiolikemee.ui.podcast.series.PodcastSeriesInfo
import com.obvetix.radiolikemee.ui.podcast.series.PodcastSeriesListFragment
import com.obvetix.radiolikemee.ui.views.MyCollapsingToolbarLayout
import com.obvetix.regiocastapi.model.Taxonomy
import com.obvetix.ui_controls.controls.fonts.CustomButton
import com.obvetix.ui_controls.controls.fonts.CustomTextView
import com.google.android.material.tabs.TabLayout
import de.regiocast.barbaradio.R

class PodcastSeriesDetailFragment : MainBaseFragment(), MyCollapsingToolbarLayout.OnScrimsShownListener {
    /**
     * Read once, on first use, from the arguments set by newInstance; it is null if the fragment
     * was made another way, and then loadEpisodes sends no request.
     */
    private val seriesId: String? by lazy {
        arguments?.getString(ARG_PODCAST_SERIES)
    }

    private lateinit var viewModel: PodcastSeriesViewModel
    private lateinit var favouriteManager: FavouriteManager

    /**
     * Both stay null until bindSeriesInfo runs, so a click before data arrives passes nulls to
     * toggleFavorite, and the info-page analytics event is skipped.
     */
    private var podcastTitle: String? = null
    private var taxonomy: Taxonomy? = null

    companion object {
        private const val ARG_PODCAST_SERIES = "ARG_PODCAST_SERIES"

        @JvmStatic
        fun newInstance(seriesId: String): MainBaseFragment {
            val fragment = PodcastSeriesDetailFragment()
            val args = Bundle()
            args.putString(ARG_PODCAST_SERIES, seriesId)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Runs from the view-lifecycle observer, so the view!! calls find a live view; it returns
     * early once detached from the activity. Every "{{count}}" in the subtitle string is replaced
     * by the episode count, so a count of 12 puts "12" in its place.
     */
    private fun bindSeriesInfo(info: PodcastSeriesInfo) {
        val activity = activity ?: return

        podcastTitle = info.title
        taxonomy = info.taxonomy
        val imageUrl = info.imageUrl
        val episodesCount = info.count
        val episodesCountText = activity.getString(R.string.podcasts_series_subtitle).replace("{{count}}", episodesCount.toString())
        // The follow state shown here is read from UserPreferences for the series id, not from
        // favouriteManager.
        val isFavourite = UserPreferences.getInstance(activity).isFavourite(info.id)

        view!!.findViewById<CustomTextView>(R.id.textViewTitle).text = podcastTitle
        // The title is kept as a tag so onScrimsShown can read it whenever the scrim state
        // changes, including changes that happen before data arrives.
        view!!.findViewById<Toolbar>(R.id.toolbar).setTag(R.id.podcast_title, podcastTitle)
        // If the scrims are already shown, no later scrim change may come to set the title, so it
        // is set directly here.
        val isExpanded = view!!.findViewById<MyCollapsingToolbarLayout>(R.id.collapsingToolbar).isScrimsShown()
        if (isExpanded) view!!.findViewById<Toolbar>(R.id.toolbar).title = podcastTitle
        view!!.findViewById<CustomTextView>(R.id.textViewSubtitle).text = episodesCountText

        // Falls back to 0 when there is no context.
        val windowWidth = context?.resources?.configuration?.screenWidthDp ?: 0
        ImageLoader.get().loadPlaceholder(activity, view?.findViewById<ImageView>(R.id.imageView), imageUrl, windowWidth)
        setFavouriteButtonState(view?.findViewById<CustomButton>(R.id.buttonFavourite), isFavourite)
        view!!.findViewById<CustomButton>(R.id.buttonFavourite).visibility = View.VISIBLE

        // Fires on every delivery of info, which includes redelivery to a new view after the view
        // is recreated.
        AnalyticsEvents2.trackSeriesViewed(context, info.title, info.id, taxonomy)
    }

    /**
     * The callback passes the favourite status reported by favouriteManager to the button; it uses
     * the lateinit favouriteManager, so it needs onViewCreated to have run.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // apply any favourite changes made in the activity that returned this result
        favouriteManager.onActivityResult(context, requestCode, resultCode, data) { statusFavorite ->
            setFavouriteButtonState(view?.findViewById<CustomButton>(R.id.buttonFavourite), statusFavorite)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Tracked on every view creation, including returns from the back stack.
        TrackerDispatcher.trackPodcastSeriesScreen()
        return inflater.inflate(R.layout.fragment_podcast_series, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // view model
        val injector = Injector.providePodcastSeriesViewModelFactory()
        // Scoped to this fragment; SeriesInfoFragment asks for the model with this fragment as
        // owner and so receives the same instance.
        viewModel = ViewModelProviders.of(this, injector)[PodcastSeriesViewModel::class.java]

        // favourite manager
        favouriteManager = FavouriteManager(super.viewModel)

        // toolbar
        this.view!!.findViewById<MyCollapsingToolbarLayout>(R.id.collapsingToolbar).addScrimListener(this)

        this.view!!.findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.back_drawable)
        this.view!!.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { view -> onNavigateBack(view) }

        this.view!!.findViewById<CustomButton>(R.id.buttonFavourite).setOnClickListener { view -> onFavouriteClick(view) }

        // childFragmentManager makes this fragment the parentFragment of both pages, which
        // SeriesInfoFragment relies on to find the view model.
        this.view!!.findViewById<ViewPager>(R.id.viewPager).adapter = SeriesPagerAdapter(resources, childFragmentManager)
        this.view!!.findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageSelected(position: Int) {
                // Page 1 is the info page; the event needs the title, so it is skipped before data
                // loads.
                if (position == 1) {
                    val seriesTitle = podcastTitle
                    if (seriesTitle != null) {
                        AnalyticsEvents2.trackSeriesInfoViewed(activity, seriesTitle)
                    }
                }
                selectTab(position)
            }
        })

        // setupWithViewPager builds one tab per adapter page from getPageTitle, giving two tabs.
        // The custom view set on each tab must contain android.R.id.text1 for the tab text and for
        // selectTab's styling.
        this.view!!.findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(this.view?.findViewById<ViewPager>(R.id.viewPager))

        val tabCount = this.view!!.findViewById<TabLayout>(R.id.tabLayout).tabCount
        for (index in 0 until tabCount) {
            this.view!!.findViewById<TabLayout>(R.id.tabLayout).getTabAt(index)?.setCustomView(R.layout.item_podcast_tab)
        }
        // onPageSelected is not called for the initial page, so page 0 is styled here.
        selectTab(0)

        // Observing with the view lifecycle means bindSeriesInfo runs only while the view exists,
        // and the observer is removed when the view is destroyed.
        viewModel.info.observe(viewLifecycleOwner) { info -> bindSeriesInfo(info) }
        // Runs on every view creation, so a recreated view fetches again. The callback leaves the
        // screen when loading fails or reports a status.
        viewModel.loadEpisodes(activity, seriesId) { activity?.onBackPressed() }
    }

    /**
     * The title shows only when the scrims are shown and the tag has been set; otherwise it is
     * cleared to an empty string.
     */
    override fun onScrimsShown(shown: Boolean) {
        val title = view!!.findViewById<Toolbar>(R.id.toolbar).getTag(R.id.podcast_title) as? String
        if (shown && title != null) {
            view!!.findViewById<Toolbar>(R.id.toolbar).title = title
        } else {
            view!!.findViewById<Toolbar>(R.id.toolbar).title = ""
        }
    }

    /**
     * Restyles the text1 view of every tab: the selected style for position, the inactive style
     * for all others. Tabs without that view are skipped.
     */
    private fun selectTab(position: Int) {
        val tabCount = view!!.findViewById<TabLayout>(R.id.tabLayout).tabCount
        for (index in 0 until tabCount) {
            val tab = view!!.findViewById<TabLayout>(R.id.tabLayout).getTabAt(index) ?: continue
            if (index == position) {
                tab.view?.findViewById<CustomTextView>(android.R.id.text1)?.let { ButtonStyler.applyTextStyle(it, R.style.tabBtnTextSelected) }
            } else {
                tab.view?.findViewById<CustomTextView>(android.R.id.text1)?.let { ButtonStyler.applyTextStyle(it, R.style.tabBtnTextInactive) }
            }
        }
    }

    private fun onFavouriteClick(view: View) {
        // The requested state is the inverse of the button's selected flag. The button updates and
        // dismiss() runs only when toggleFavorite returns true.
        if (favouriteManager.toggleFavorite(this, seriesId, !view.isSelected, podcastTitle, taxonomy)) {
            setFavouriteButtonState(view as CustomButton?, !view.isSelected)
            dismiss()
        }
    }

    private fun onNavigateBack(ignored: View) {
        activity?.onBackPressed()
    }

    /**
     * A null button, meaning no view, makes this a no-op. isSelected holds the state that
     * onFavouriteClick later inverts.
     */
    private fun setFavouriteButtonState(button: CustomButton?, isFavourite: Boolean) {
        if (button == null) return
        button.isSelected = isFavourite

        // set button text and style
        if (isFavourite) {
            button.setText(R.string.button_unfollow)
            ButtonStyler.applyStyle(button, R.style.podcastUnfollowButton, true)
        } else {
            button.setText(R.string.button_follow)
            ButtonStyler.applyStyle(button, R.style.podcastFollowButton, true)
        }
    }

    /**
     * Two fixed pages with titles read once at construction: position 0 is the episode list, and
     * any other position gives the info page. FragmentPagerAdapter calls getItem only when it
     * holds no fragment for that position.
     */
    private class SeriesPagerAdapter(res: Resources, fm: FragmentManager) : FragmentPagerAdapter(fm) {
        private val titleEpisodes: String
        private val titleInfo: String

        init {
            titleEpisodes = res.getString(R.string.podcasts_series_episodes)
            titleInfo = res.getString(R.string.podcasts_series_info)
        }

        override fun getCount(): Int = 2

        override fun getPageTitle(position: Int): CharSequence? = if (position == 0) titleEpisodes else titleInfo

        override fun getItem(position: Int): Fragment {
            return if (position == 0) {
                PodcastSeriesListFragment.createInstance()
            } else {
                SeriesInfoFragment.create()
            }
        }
    }
}

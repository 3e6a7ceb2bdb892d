/*
 * Builds the home screen's section list and reports favorite toggles as user messages. Subscribing
 * to a media parent registers childrenCallback and a forever observer on the connection state.
 * Loaded children are sorted into the shared channels list, and each load or reconnect fetches the
 * start page. The fetched page is stored as JSON, and buildSections rebuilds from that stored
 * copy, so error and status callbacks still publish the last saved page. Favorite changes are
 * applied to preferences first and undone by FavoriteCallback when the server returns no response.
 */
package home

import app.airship.AirshipTagManager
import analytics.AnalyticsEvents2
import android.content.Context
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.api.AccountSession
import app.api.ApiClient2
import app.api.ConfigCache
import app.api.model.ResponseError
import app.api.model.Update
import app.media.browse.MediaSessionConnection
import app.media.browse.PlaybackViewModel
import com.obvetix.radiolikemee.model.ChannelItem
import com.obvetix.radiolikemee.model.HomeSection
import com.obvetix.regiocastapi.model.StartPage
import de.regiocast.barbaradio.R
import app.media.ListenerIdProvider
import preferences.UserPreferences
import app.api2.StatusListener
import app.podcast.model.ApiError
import app.util.AppLog
import util.HomeSectionUtils
import util.JsonUtils

class HomeViewModel(private val context: Context, mediaSessionConnection: MediaSessionConnection) : PlaybackViewModel(context, mediaSessionConnection) {

    private val sectionsData = MutableLiveData<List<HomeSection>>()
    val sections: LiveData<List<HomeSection>> = sectionsData

    private val messageData = MutableLiveData<String>()
    val message: LiveData<String> = messageData

    /**
     * The parent id currently subscribed to; refresh and onCleared detach it.
     */
    private var currentMediaId: String? = null

    /**
     * Channel items from the latest media children, non-favorites first and favorites last;
     * buildSections puts them at the front of the "foryou" section.
     */
    private val channels = ArrayList<ChannelItem>()


    private val childrenCallback = object: MediaBrowserCompat.SubscriptionCallback() {
        override fun onChildrenLoaded(parentId: String, children: List<MediaBrowserCompat.MediaItem>) {
            sortChannels(children)
        }
    }

    /**
     * Only a true connection value triggers a fetch; false is ignored.
     */
    private val connectionObserver = Observer<Boolean> {
        if (it)
            requestStartPage()
    }

    private fun requestStartPage() {
        val regiocastApi = ApiClient2.getInstance(context)
        regiocastApi.fetchStartPage(UserPreferences.getInstance(context).getStartPageKey(), object: StatusListener<StartPage> {
            override fun onResult(response: StartPage, error: ApiError?) {
                // The JSON is saved before buildSections runs because buildSections reads the
                // stored copy, not this response.
                ListenerIdProvider.saveStartPageJson(context, JsonUtils.toJson(response))
                ConfigCache.setConfigs(context, response.config)
                sectionsData.postValue(buildSections(context))
            }

            override fun onError(code: Int, message: String) {
                // On failure the previously saved page is rebuilt, so observers still receive a
                // list.
                sectionsData.postValue(buildSections(context))
            }

            override fun onStatus(status: String?) {
                sectionsData.postValue(buildSections(context))
            }
        })
    }

    private fun buildSections(context: Context): List<HomeSection> {
        // When fromJson yields null, an empty list is published.
        val response = JsonUtils.fromJson(ListenerIdProvider.getStartPageJson(context), StartPage::class.java) ?: return ArrayList()
        val sections = HomeSection.buildHomeSections(response.sections, AccountSession.getInstance(context).isLoggedIn(), context)
        for (section in sections) {
            // Only the first section linked as "foryou" is changed: its items become the current
            // channels followed by its original items minus streamplay and podcast_series entries,
            // e.g. channels [A, B] and original [S (streamplay), X] give [A, B, X].
            if (TextUtils.equals(section.link, "foryou")) {
                val tmp = ArrayList(section.channelItems)
                section.channelItems.clear()
                section.channelItems.addAll(channels)
                for (channelItem in tmp) {
                    if (channelItem.elementType != "streamplay" && channelItem.elementType != "podcast_series")
                        section.channelItems.add(channelItem)
                }
                break
            }
        }
        AppLog.debug("StartPage", "onResponse: ")
        HomeSectionUtils.prepare(sections, context)
        return sections
    }

    private fun sortChannels(list: List<MediaBrowserCompat.MediaItem>) {
        val favorites = ArrayList<ChannelItem>()
        val others =  ArrayList<ChannelItem>()
        // Cleared before refilling so repeated loads do not pile up items.
        channels.clear()

        var channelItem: ChannelItem
        // Media items without a media id are skipped
        for (mediaItem in list) {
            if (mediaItem.description.mediaId != null) {
                channelItem = ChannelItem(mediaItem)
                // An item counts as favorite when either its station id or its element id is
                // stored as a favorite.
                if (UserPreferences.getInstance(context).isFavorite(channelItem.stationId) || UserPreferences.getInstance(context).isFavorite(channelItem.elementId)) {
                    favorites.add(channelItem)
                } else {
                    others.add(channelItem)
                }
            }
        }
        channels.addAll(others)
        channels.addAll(favorites)
        // Each child load refetches the start page so the "foryou" section picks up the new
        // channel list.
        requestStartPage()
    }

    private fun detachFromMedia(mediaId: String?) {
        if (mediaId == null)
            return

        // Both the subscription and the forever observer are removed; a LiveData observer added
        // with observeForever is not removed when the ViewModel is cleared, so onCleared relies on
        // this.
        mediaSessionConnection.unsubscribe(mediaId, childrenCallback)
        mediaSessionConnection.isConnected.removeObserver(connectionObserver)
    }

    override fun onCleared() {
        super.onCleared()
        detachFromMedia(currentMediaId)
    }

    fun toggleFavorite(item: ChannelItem?, isPodcast: Boolean) {
        // Logged-out users cannot toggle; nothing changes and no message is posted.
        if (!AccountSession.getInstance(context).isLoggedIn())
            return

        val stationId = item?.stationId
        val preferences = UserPreferences.getInstance(context)
        val wasFavorite = preferences.isFavorite(stationId)
        // The local preference is flipped at once, before the server call.
        if (wasFavorite)
            preferences.removeFavorite(stationId)
        else
            preferences.addFavorite(stationId)
        stationId?.let {
            // item!! cannot fail here: a null item gives a null stationId, and let then skips this
            // block.
            AccountSession.getInstance(context).setFavoriteStation(context, !wasFavorite, it, FavoriteCallback(wasFavorite, preferences, it, isPodcast, this, item!!))
        }
    }

    class FavoriteCallback(private val wasFavorite: Boolean, private val preferences: UserPreferences, private val stationId: String, private val isPodcast: Boolean,private val viewModel: HomeViewModel, private val channelItem: ChannelItem) : AccountSession.Callback2<Update> {

        override fun onResult(response: Update?, error: ResponseError?) {
            // A null response undoes the earlier local flip; no message, analytics event or tag
            // change follows.
            if (response == null) {
                if (wasFavorite)
                    preferences.addFavorite(stationId)
                else
                    preferences.removeFavorite(stationId)
            } else {
                // The string depends on the old state and the kind, e.g. wasFavorite false with
                // isPodcast true gives podcasts_series_favorited.
                val message = viewModel.context.getString(if (wasFavorite)
                    if (isPodcast) R.string.podcasts_series_unfavorited else R.string.channel_unfavorited
                else
                    if (isPodcast) R.string.podcasts_series_favorited else R.string.channel_favorited)
                viewModel.messageData.postValue(message)
                // !wasFavorite passes the new follow state.
                AnalyticsEvents2.updateSeriesFollow(viewModel.context, channelItem.name, channelItem.taxonomy, channelItem.stationId, !wasFavorite, isPodcast)

                if (isPodcast) {
                    if (wasFavorite) {
                        AirshipTagManager.removePodcastName(channelItem.name)
                        AirshipTagManager.removePodcastId(channelItem.stationId)
                    } else {
                        AirshipTagManager.addPodcastName(channelItem.name)
                        AirshipTagManager.addPodcastId(channelItem.stationId)
                    }
                } else {
                    if (wasFavorite) {
                        AirshipTagManager.removeStreamName(channelItem.name)
                        // Stream ids are tagged from flowId and skipped when it is null, while
                        // podcast ids use stationId.
                        channelItem.flowId?.let { AirshipTagManager.removeStreamId(it) }
                    } else {
                        AirshipTagManager.addStreamName(channelItem.name)
                        channelItem.flowId?.let { AirshipTagManager.addStreamId(it) }
                    }
                }
            }
        }
    }

    override fun refresh() {
        detachFromMedia(currentMediaId)
        // Re-subscribes to the fixed "favorite_root/" parent, which also becomes currentMediaId.
        subscribeToParent("favorite_root/")
    }

    fun subscribeToParent(parentMediaId: String) {
        // Detaching this same id first keeps the subscription and observer from being registered
        // twice when it is subscribed again; a different previous id is not detached here.
        detachFromMedia(parentMediaId)
        currentMediaId = parentMediaId
        mediaSessionConnection.subscribe(parentMediaId, childrenCallback)
        mediaSessionConnection.isConnected.observeForever(connectionObserver)
    }

    class ViewModelFactory(private val context: Context, private val mediaSessionConnection: MediaSessionConnection) : ViewModelProvider.NewInstanceFactory() {
        @SuppressWarnings("unchecked")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored, so a HomeViewModel is returned for any requested type through
            // an unchecked cast.
            return HomeViewModel(context, mediaSessionConnection) as T
        }
    }
}
